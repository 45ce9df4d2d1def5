package io.github.elbetor.xyprt.ui.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream

/** 读入选中的图片：最宽 384 点，存成 PNG（Base64）。 */
object ImageImport {
    class Loaded(val pngBase64: String, val width: Int, val height: Int)

    /** 读不出或不是图片时为 null。 */
    fun load(context: Context, uri: Uri): Loaded? {
        val src = runCatching { context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull() ?: return null
        val bitmap = if (src.width > 384) Bitmap.createScaledBitmap(src, 384, src.height * 384 / src.width, true) else src
        return Loaded(toPngBase64(bitmap), bitmap.width, bitmap.height)
    }

    fun toPngBase64(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
