/*
 * Picks what sits at the bottom of the quick-print screen from shared screen state: the crop row
 * while a camera crop is being edited, otherwise the regular bottom bar. The regular bar gets
 * plain values read from the states. Its callbacks write back into the same MutableState holders,
 * so opening a sheet or the print dialog is just setting a Boolean the caller observes.
 */
package io.github.elbetor.xyprt.ui.quickprint

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import io.github.elbetor.xyprt.printer.MonoImage

@Composable
internal fun QuickPrintScreenBottomBar(
    withBt: (onConnected: () -> Unit) -> Unit,
    sourceMode: MutableState<SourceMode>,
    showCropEditor: MutableState<Boolean>,
    cameraCropDraft: MutableState<CropRect>,
    cameraCropApplied: MutableState<CropRect>,
    adjustments: MutableState<QuickImageAdjustments>,
    textStyle: MutableState<QuickTextStyle>,
    mono: MutableState<MonoImage?>,
    rendering: MutableState<Boolean>,
    showAdjustments: MutableState<Boolean>,
    showTextSettings: MutableState<Boolean>,
    showPrint: MutableState<Boolean>,
) {
    // While the camera crop editor is open, the bottom bar is replaced by its reset/apply row.
    if (sourceMode.value == SourceMode.CAMERA && showCropEditor.value) {
        Surface(
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 3.dp,
        ) {
            QuickPrintScreenCropRow(
                cameraCropDraft = cameraCropDraft,
                cameraCropApplied = cameraCropApplied,
                showCropEditor = showCropEditor,
            )
        }
    } else {
        // hasPreview is true only when a mono image exists and no render is running, so an old
        // image shown during re-rendering counts as no preview. Print goes through withBt, which
        // receives the dialog-opening lambda as onConnected, so showPrint is set only if withBt
        // calls it.
        QuickPrintBottomBar(
            sourceMode = sourceMode.value,
            adjustments = adjustments.value,
            textStyle = textStyle.value,
            hasPreview = mono.value != null && !rendering.value,
            onAdjustments = { showAdjustments.value = true },
            onTextSettings = { showTextSettings.value = true },
            onPrint = { withBt { showPrint.value = true } },
        )
    }
}
