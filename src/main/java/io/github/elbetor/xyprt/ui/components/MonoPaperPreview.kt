package io.github.elbetor.xyprt.ui.components

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.*
import androidx.compose.material3.Surface
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.*
import androidx.compose.ui.unit.*
import io.github.elbetor.xyprt.printer.MonoImage

/** 黑白点阵画在白纸上，按宽高上限等比缩小。 */
@Composable
fun MonoPaperPreview(mono: MonoImage, maxWidth: Dp, maxHeight: Dp, modifier: Modifier = Modifier) {
    val bitmap = remember(mono) {
        val px = IntArray(mono.black.size) { if (mono.black[it]) -0x1000000 else -1 }
        Bitmap.createBitmap(px, mono.width, mono.height, Bitmap.Config.ARGB_8888).asImageBitmap()
    }
    val width = minOf(maxWidth, maxHeight * mono.width / mono.height)
    Surface(modifier, color = Color.White, shadowElevation = 2.dp) {
        Image(
            bitmap, "打印预览", Modifier.padding(6.dp).size(width, width * mono.height / mono.width),
            filterQuality = FilterQuality.None,
        )
    }
}
