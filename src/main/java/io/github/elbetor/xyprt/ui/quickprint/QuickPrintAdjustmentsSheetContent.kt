/*
 * Builds the content of a print-adjustment sheet from four state holders owned by the caller: a
 * preview of the current monochrome image, a raster mode selector and the detailed adjustment
 * controls. Every control callback writes a modified copy of the adjustments state back, so the
 * caller's state changes and this content recomposes with the new values. The final button only
 * clears the showAdjustments flag. The ink-removal controls are filled in only for image and
 * camera sources.
 */
package io.github.elbetor.xyprt.ui.quickprint

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.elbetor.xyprt.printer.MonoImage
import io.github.elbetor.xyprt.ui.components.MonoPaperPreview
import io.github.elbetor.xyprt.ui.components.RasterAdjustmentDetails
import io.github.elbetor.xyprt.ui.components.RasterModeSelector

/**
 * The class keeps no state of its own: each field is a state holder shared with the caller, so
 * what it displays always follows whatever the caller's states hold.
 */
internal class QuickPrintAdjustmentsSheetContent(
    private val mono: MutableState<MonoImage?>,
    private val adjustments: MutableState<QuickImageAdjustments>,
    private val sourceMode: MutableState<SourceMode>,
    private val showAdjustments: MutableState<Boolean>,
) {
    /**
     * Reading the states here subscribes this composable to them, so a change to the image, the
     * adjustments or the source mode recomposes the whole sheet body.
     */
    @Composable
    fun invoke(scope: ColumnScope) {
        // Ink removal only applies to photo sources
        val isImageOrCamera = sourceMode.value == SourceMode.IMAGE ||
            sourceMode.value == SourceMode.CAMERA

        // The column scrolls vertically so that the full set of controls can be reached on a short
        // sheet, and navigationBarsPadding keeps the bottom content clear of the system navigation
        // bar.
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text("打印调整", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleLarge)
            // A local copy is needed because a MutableState's value cannot be smart-cast. When it
            // is null, no preview is shown, but the controls below still appear.
            val currentMono = mono.value
            if (currentMono != null) {
                MonoPaperPreview(
                    mono = currentMono,
                    maxWidth = 130.dp,
                    maxHeight = 190.dp,
                )
            }
            // currentAdj only supplies the values shown on screen. The callbacks copy from
            // adjustments.value at call time, so two changes made before the next recomposition,
            // such as threshold followed by contrast, both persist instead of the second
            // overwriting the first.
            val currentAdj = adjustments.value
            RasterModeSelector(
                selected = currentAdj.mode,
                onSelect = { adjustments.value = adjustments.value.copy(mode = it) },
            )
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            // For any source mode other than IMAGE or CAMERA, both ink values and both ink
            // callbacks are passed as null instead.
            RasterAdjustmentDetails(
                mode = currentAdj.mode,
                threshold = currentAdj.threshold,
                contrast = currentAdj.contrast,
                invert = currentAdj.invert,
                outlineSensitivity = currentAdj.outlineSensitivity,
                outlineThickness = currentAdj.outlineThickness,
                outlineMethod = currentAdj.outlineMethod,
                outlineSmooth = currentAdj.outlineSmooth,
                onThresholdChange = { adjustments.value = adjustments.value.copy(threshold = it) },
                onContrastChange = { adjustments.value = adjustments.value.copy(contrast = it) },
                onInvertChange = { adjustments.value = adjustments.value.copy(invert = it) },
                onOutlineSensitivityChange = { adjustments.value = adjustments.value.copy(outlineSensitivity = it) },
                onOutlineThicknessChange = { adjustments.value = adjustments.value.copy(outlineThickness = it) },
                onOutlineMethodChange = { adjustments.value = adjustments.value.copy(outlineMethod = it) },
                onOutlineSmoothChange = { adjustments.value = adjustments.value.copy(outlineSmooth = it) },
                rotationDegrees = currentAdj.rotationDegrees,
                onRotationChange = { adjustments.value = adjustments.value.copy(rotationDegrees = it) },
                scalePercent = currentAdj.scalePercent,
                onScaleChange = { adjustments.value = adjustments.value.copy(scalePercent = it) },
                removeRedInk = if (!isImageOrCamera) null else currentAdj.removeRedInk,
                removeBlueInk = if (!isImageOrCamera) null else currentAdj.removeBlueInk,
                onRemoveRedInkChange = if (!isImageOrCamera) null else {
                    { adjustments.value = adjustments.value.copy(removeRedInk = it) }
                },
                onRemoveBlueInkChange = if (!isImageOrCamera) null else {
                    { adjustments.value = adjustments.value.copy(removeBlueInk = it) }
                },
            )
            // The click only sets showAdjustments to false; what follows depends on the code that
            // observes that state.
            Button(
                onClick = { showAdjustments.value = false },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("预览真实纸张") }
            // Together with the column's 10dp spacing, this leaves a 22dp gap below the button
            // before the navigation-bar padding.
            Spacer(Modifier.height(12.dp))
        }
    }
}
