/*
 * Builds the quick-print top app bar by passing the shared screen states to two helpers:
 * SourceModeTitle for the title and LeaveScreenButton for the navigation icon. Each helper is
 * called with arguments and its result is then invoked, so both return composable lambdas instead
 * of emitting UI directly. Every state is passed as a MutableState, so the leave button can read
 * and change uris, crop, adjustment and saving flags.
 */
package io.github.elbetor.xyprt.ui.quickprint

import android.content.Context
import android.net.Uri
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun QuickPrintScreenTopBar(
    sourceMode: MutableState<SourceMode>,
    vm: QuickPrintViewModel,
    context: Context,
    onBack: () -> Unit,
    uris: MutableState<List<Uri>>,
    savingCameraDraft: MutableState<Boolean>,
    showCropEditor: MutableState<Boolean>,
    cameraCropDraft: MutableState<CropRect>,
    cameraCropApplied: MutableState<CropRect>,
    adjustments: MutableState<QuickImageAdjustments>,
) {
    // The bar shows the background color normally and switches to surfaceContainer once content
    // scrolls under it.
    TopAppBar(
        title = { SourceModeTitle(sourceMode = sourceMode)() },
        navigationIcon = {
            LeaveScreenButton(
                vm = vm,
                context = context,
                onBack = onBack,
                uris = uris,
                sourceMode = sourceMode,
                savingCameraDraft = savingCameraDraft,
                showCropEditor = showCropEditor,
                cameraCropDraft = cameraCropDraft,
                cameraCropApplied = cameraCropApplied,
                adjustments = adjustments,
            )()
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.background,
            scrolledContainerColor = MaterialTheme.colorScheme.surfaceContainer,
        ),
    )
}
