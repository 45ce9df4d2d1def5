/*
 * Draws the back-arrow icon button for the quick-print screen. On click it passes the view model,
 * the back callback, the context and every state holder it holds to leaveScreen. The class
 * implements a composable function type, so an instance can be handed wherever a composable lambda
 * is expected.
 */
package io.github.elbetor.xyprt.ui.quickprint

import android.content.Context
import android.net.Uri

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class LeaveScreenButton(
    private val vm: QuickPrintViewModel,
    private val context: Context,
    private val onBack: () -> Unit,
    private val uris: MutableState<List<Uri>>,
    private val sourceMode: MutableState<SourceMode>,
    private val savingCameraDraft: MutableState<Boolean>,
    private val showCropEditor: MutableState<Boolean>,
    private val cameraCropDraft: MutableState<CropRect>,
    private val cameraCropApplied: MutableState<CropRect>,
    private val adjustments: MutableState<QuickImageAdjustments>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The button is disabled while savingCameraDraft is true, so leaveScreen cannot run during
        // a camera draft save. Reading that state here also recomposes the button when the flag
        // changes.
        IconButton(
            onClick = {
                leaveScreen(
                    vm = vm,
                    onBack = onBack,
                    uris = uris,
                    sourceMode = sourceMode,
                    savingCameraDraft = savingCameraDraft,
                    showCropEditor = showCropEditor,
                    cameraCropDraft = cameraCropDraft,
                    cameraCropApplied = cameraCropApplied,
                    adjustments = adjustments,
                    context = context
                )
            },
            enabled = !savingCameraDraft.value
        ) {
            Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = null)
        }
    }
}
