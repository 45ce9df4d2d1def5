package io.github.elbetor.xyprt.ui.components

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.*
import io.github.elbetor.xyprt.printer.dither.DitherMode
import io.github.elbetor.xyprt.ui.quickprint.OutlineMethod
import kotlin.math.roundToInt

/** 黑白转换细节；去红笔、去蓝笔在非空时显示。 */
@Composable
fun RasterAdjustmentDetails(
    mode: DitherMode,
    threshold: Int,
    contrast: Int,
    invert: Boolean,
    outlineSensitivity: Int,
    outlineThickness: Int,
    outlineMethod: OutlineMethod,
    outlineSmooth: Boolean,
    onThresholdChange: (Int) -> Unit,
    onContrastChange: (Int) -> Unit,
    onInvertChange: (Boolean) -> Unit,
    onOutlineSensitivityChange: (Int) -> Unit,
    onOutlineThicknessChange: (Int) -> Unit,
    onOutlineMethodChange: (OutlineMethod) -> Unit,
    onOutlineSmoothChange: (Boolean) -> Unit,
    rotationDegrees: Int,
    onRotationChange: (Int) -> Unit,
    scalePercent: Int,
    onScaleChange: (Int) -> Unit,
    removeRedInk: Boolean?,
    removeBlueInk: Boolean?,
    onRemoveRedInkChange: ((Boolean) -> Unit)?,
    onRemoveBlueInkChange: ((Boolean) -> Unit)?,
) {
    Column {
        if (mode == DitherMode.OUTLINE) {
            ChipRow(OutlineMethod.entries.map { it to it.label }, outlineMethod, onOutlineMethodChange)
            SliderRow("细节", outlineSensitivity, 0..100, onOutlineSensitivityChange)
            SliderRow("线宽", outlineThickness, 1..5, onOutlineThicknessChange)
            SwitchRow("平滑", outlineSmooth, onOutlineSmoothChange)
        }
        // 色块轮廓也按阈值二值化。
        if (mode != DitherMode.OUTLINE || outlineMethod == OutlineMethod.SHAPES) SliderRow("阈值", threshold, 0..255, onThresholdChange)
        SliderRow("对比度", contrast, -100..100, onContrastChange)
        SwitchRow("反色", invert, onInvertChange)
        SliderRow("缩放", scalePercent, 20..100, onScaleChange)
        OutlinedButton({ onRotationChange((rotationDegrees + 90) % 360) }) { Text("旋转 $rotationDegrees°") }
        if (removeRedInk != null && onRemoveRedInkChange != null) SwitchRow("去除红笔", removeRedInk, onRemoveRedInkChange)
        if (removeBlueInk != null && onRemoveBlueInkChange != null) SwitchRow("去除蓝笔", removeBlueInk, onRemoveBlueInkChange)
    }
}

/** 整数滑块，标签也是它的无障碍描述。 */
@Composable
internal fun SliderRow(label: String, value: Int, range: IntRange, onChange: (Int) -> Unit) {
    Text("$label $value", style = MaterialTheme.typography.labelLarge)
    Slider(
        value.toFloat(), { onChange(it.roundToInt()) }, Modifier.semantics { contentDescription = label },
        valueRange = range.first.toFloat()..range.last.toFloat(),
    )
}

@Composable
internal fun SwitchRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked, onChange, Modifier.semantics { contentDescription = label })
    }
}
