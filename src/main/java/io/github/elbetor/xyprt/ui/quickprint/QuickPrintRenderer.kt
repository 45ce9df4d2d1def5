package io.github.elbetor.xyprt.ui.quickprint

import android.content.Context
import android.graphics.*
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.graphics.withTranslation
import io.github.elbetor.xyprt.printer.MonoImage
import io.github.elbetor.xyprt.printer.dither.Dither
import io.github.elbetor.xyprt.printer.dither.DitherMode

/** 把各种来源画成 384 点宽的白底位图，再转成黑白点。 */
object QuickPrintRenderer {
    private const val WIDTH = 384

    private fun layout(s: String, paint: TextPaint, width: Int, align: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL, spacing: Float = 1f) =
        StaticLayout.Builder.obtain(s, 0, s.length, paint, width).setAlignment(align).setLineSpacing(0f, spacing).build()

    private fun paper(height: Int, draw: (Canvas) -> Unit) =
        Bitmap.createBitmap(WIDTH, height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also {
            Canvas(it).apply { drawColor(Color.WHITE); draw(this) }
        }

    private fun Canvas.drawAt(l: Layout, x: Float, y: Float) = withTranslation(x, y) { l.draw(this) }

    fun text(text: String, style: QuickTextStyle): Bitmap {
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = style.fontSizePx.toFloat(); typeface = style.font.typeface }
        val l = layout(text, paint, WIDTH - 16, style.align.alignment, style.lineSpacingPercent / 100f)
        return paper(l.height + 16) { it.drawAt(l, 8f, 8f) }
    }

    /** 标题加粗在上，每个非空行一项，行首一个方框。 */
    fun todo(title: String, itemsText: String): Bitmap {
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 28f }
        val head = title.takeIf { it.isNotBlank() }
            ?.let { layout(it.trim(), TextPaint(paint).apply { textSize = 34f; isFakeBoldText = true }, WIDTH - 16) }
        val items = itemsText.lines().filter { it.isNotBlank() }.map { layout(it.trim(), paint, WIDTH - 56) }
        val box = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 3f }
        return paper(16 + (head?.let { it.height + 12 } ?: 0) + items.sumOf { it.height + 10 }) { c ->
            var y = 8f
            head?.let { c.drawAt(it, 8f, y); y += it.height + 12 }
            items.forEach {
                c.drawRect(10f, y + 5, 36f, y + 31, box)
                c.drawAt(it, 48f, y)
                y += it.height + 10
            }
        }
    }

    /** 先按 forcedRect 裁切（照片的 0..1），再旋转、缩放到纸宽的 scalePercent。 */
    fun image(context: Context, uri: Uri, rotationDegrees: Int, scalePercent: Int, forcedRect: CropRect? = null): Bitmap {
        val b = previewBitmap(context, uri, 2048)
        val r = (forcedRect ?: CropRect()).normalized()
        val x = (r.left * b.width).toInt()
        val y = (r.top * b.height).toInt()
        val w = ((r.right * b.width).toInt() - x).coerceIn(1, b.width - x)
        return fit(Bitmap.createBitmap(b, x, y, w, ((r.bottom * b.height).toInt() - y).coerceIn(1, b.height - y)), rotationDegrees, scalePercent)
    }

    fun images(context: Context, uris: List<Uri>, rotationDegrees: Int, scalePercent: Int) =
        stack(uris.map { image(context, it, rotationDegrees, scalePercent) })

    /** PDF 各页按两倍纸宽渲染，可裁掉白边，再缩到纸宽上下排列。 */
    fun pdf(context: Context, uri: Uri, autoCrop: Boolean, rotationDegrees: Int, scalePercent: Int): Bitmap =
        PdfRenderer(context.contentResolver.openFileDescriptor(uri, "r") ?: error("无法读取 PDF")).use { r ->
            stack((0 until r.pageCount).map { i ->
                r.openPage(i).use { page ->
                    val b = Bitmap.createBitmap(WIDTH * 2, WIDTH * 2 * page.height / page.width, Bitmap.Config.ARGB_8888)
                    b.eraseColor(Color.WHITE)
                    page.render(b, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
                    fit(if (autoCrop) trimWhite(b) else b, rotationDegrees, scalePercent)
                }
            })
        }

    /** 上下排列，间隔 16 点。 */
    private fun stack(parts: List<Bitmap>) = paper(parts.sumOf { it.height + 16 } - 16) { c ->
        var y = 0f
        parts.forEach { c.drawBitmap(it, 0f, y, null); y += it.height + 16 }
    }

    private fun fit(src: Bitmap, rotationDegrees: Int, scalePercent: Int): Bitmap {
        val r = Bitmap.createBitmap(src, 0, 0, src.width, src.height, Matrix().apply { postRotate(rotationDegrees.toFloat()) }, true)
        val w = (WIDTH * scalePercent / 100).coerceIn(1, WIDTH)
        val h = (r.height.toLong() * w / r.width).toInt()
        val left = (WIDTH - w) / 2
        return paper(h) { it.drawBitmap(r, null, Rect(left, 0, left + w, h), Paint(Paint.FILTER_BITMAP_FLAG)) }
    }

    /** 裁到非白像素（灰度 < 224）的外框；整页空白时不裁。 */
    private fun trimWhite(b: Bitmap): Bitmap {
        val w = b.width
        val gray = Dither.luminance(IntArray(w * b.height).also { b.getPixels(it, 0, w, 0, 0, w, b.height) })
        var l = w; var t = -1; var r = -1; var bottom = 0
        gray.forEachIndexed { i, g ->
            if (g < 224) {
                l = minOf(l, i % w); r = maxOf(r, i % w); bottom = i / w
                if (t < 0) t = bottom
            }
        }
        return if (r < 0) b else Bitmap.createBitmap(b, l, t, r - l + 1, bottom - t + 1)
    }

    /** 去红笔/蓝笔（变白）、调对比度；轮廓可先 3×3 平滑或按阈值二值化；反色翻转结果。须 384 点宽。 */
    fun toMono(bitmap: Bitmap, adjustments: QuickImageAdjustments): MonoImage {
        val a = adjustments
        val w = bitmap.width
        val h = bitmap.height
        val px = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        if (a.removeRedInk || a.removeBlueInk) for (i in px.indices) {
            val r = px[i] shr 16 and 255
            val g = px[i] shr 8 and 255
            val b = px[i] and 255
            if (a.removeRedInk && r - maxOf(g, b) > 50 || a.removeBlueInk && b - maxOf(r, g) > 30) px[i] = Color.WHITE
        }
        val lum = Dither.luminance(px)
        var gray = IntArray(lum.size) { ((lum[it] - 128) * (100 + a.contrast) / 100 + 128).coerceIn(0, 255) }
        if (a.mode == DitherMode.OUTLINE && a.outlineSmooth) gray = IntArray(gray.size) { i ->
            (-1..1).sumOf { dy -> (-1..1).sumOf { dx -> gray[(i % w + dx).coerceIn(0, w - 1) + (i / w + dy).coerceIn(0, h - 1) * w] } } / 9
        }
        if (a.mode == DitherMode.OUTLINE && a.outlineMethod == OutlineMethod.SHAPES) gray = IntArray(gray.size) { if (gray[it] < a.threshold) 0 else 255 }
        val black = Dither.apply(gray, w, h, a.mode, a.threshold, a.outlineSensitivity, a.outlineThickness)
        if (a.invert) black.indices.forEach { black[it] = !black[it] }
        return MonoImage(h, black)
    }

    /** 按长边约 maxSize 的 2 的幂缩小解码；读不出时抛出“无法读取图片”。 */
    fun previewBitmap(context: Context, uri: Uri, maxSize: Int): Bitmap = runCatching {
        val o = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it, null, o) }
        o.inJustDecodeBounds = false
        o.inSampleSize = 1
        while (maxOf(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= maxSize) o.inSampleSize *= 2
        context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it, null, o) }
    }.getOrNull() ?: error("无法读取图片")
}
