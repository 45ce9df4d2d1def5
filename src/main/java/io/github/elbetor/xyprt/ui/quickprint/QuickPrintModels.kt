package io.github.elbetor.xyprt.ui.quickprint

import android.graphics.Typeface
import android.text.Layout
import io.github.elbetor.xyprt.printer.dither.DitherMode
import kotlinx.serialization.Serializable

enum class QuickTextFont(val label: String, val typeface: Typeface) {
    SANS("无衬线", Typeface.SANS_SERIF), SERIF("衬线", Typeface.SERIF), MONO("等宽", Typeface.MONOSPACE)
}

enum class QuickTextAlign(val label: String, val alignment: Layout.Alignment) {
    LEFT("左对齐", Layout.Alignment.ALIGN_NORMAL), CENTER("居中", Layout.Alignment.ALIGN_CENTER),
    RIGHT("右对齐", Layout.Alignment.ALIGN_OPPOSITE)
}

/** 轮廓取灰度图的边缘，或先按阈值二值化再取色块的边。 */
enum class OutlineMethod(val label: String) { EDGES("边缘"), SHAPES("色块") }

/** 转黑白点的设置；contrast -100..100，scalePercent 为占纸宽的百分比。 */
@Serializable
data class QuickImageAdjustments(
    val mode: DitherMode = DitherMode.THRESHOLD,
    val threshold: Int = 128,
    val contrast: Int = 0,
    val invert: Boolean = false,
    val outlineSensitivity: Int = 50,
    val outlineThickness: Int = 1,
    val outlineMethod: OutlineMethod = OutlineMethod.EDGES,
    val outlineSmooth: Boolean = false,
    val rotationDegrees: Int = 0,
    val scalePercent: Int = 100,
    val removeRedInk: Boolean = false,
    val removeBlueInk: Boolean = false,
)

/** 图片默认 Floyd-Steinberg 抖动，其余来源默认阈值。 */
internal fun defaultAdjustments(mode: SourceMode) =
    QuickImageAdjustments(if (mode == SourceMode.IMAGE) DitherMode.FLOYD_STEINBERG else DitherMode.THRESHOLD)

/** 照片裁切框，坐标为照片宽高的 0..1。 */
@Serializable
data class CropRect(val left: Float = 0f, val top: Float = 0f, val right: Float = 1f, val bottom: Float = 1f) {
    /** 边排好序、收进 0..1，每边至少 [min]。 */
    fun normalized(min: Float = 0.06f): CropRect {
        val l = minOf(left, right).coerceIn(0f, 1f - min)
        val t = minOf(top, bottom).coerceIn(0f, 1f - min)
        return CropRect(l, t, maxOf(left, right).coerceIn(l + min, 1f), maxOf(top, bottom).coerceIn(t + min, 1f))
    }
}

enum class CropHandle { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, MOVE }

internal val SourceMode.label
    get() = when (this) {
        SourceMode.TEXT -> "文字"
        SourceMode.IMAGE -> "图片"
        SourceMode.PDF -> "PDF"
        SourceMode.CAMERA -> "拍照"
        SourceMode.TODO -> "待办"
    }
