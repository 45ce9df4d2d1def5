package io.github.elbetor.xyprt.ui.quickprint

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

/**
 * Reads sourceMode inside invoke, so the title follows mode changes; TEXT, IMAGE and PDF share one
 * title.
 */
internal class SourceModeTitle(
    private val sourceMode: MutableState<SourceMode>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            when (sourceMode.value) {
                SourceMode.TEXT -> "快速打印"
                SourceMode.IMAGE -> "快速打印"
                SourceMode.PDF -> "快速打印"
                SourceMode.TODO -> "待办打印"
                SourceMode.CAMERA -> "拍照打印"
            },
            fontWeight = FontWeight.SemiBold
        )
    }
}
