/*
 * Renders one selectable chip per dither mode for an icon element inside a flow row. A chip shows
 * as selected when its mode equals the element's current dither. Tapping a chip passes a copy of
 * the element with that mode to onUpdate; nothing is stored here, so the caller must save the copy
 * and recompose with the new element.
 */
package io.github.elbetor.xyprt.ui.editor

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.github.elbetor.xyprt.R
import io.github.elbetor.xyprt.model.IconElement
import io.github.elbetor.xyprt.model.LabelElement
import io.github.elbetor.xyprt.printer.dither.DitherMode

/** Flow-row chip set for the icon dither-mode picker. */
internal class IconPropertiesFlowContent(
    private val element: IconElement,
    private val onUpdate: (LabelElement) -> Unit,
) {
    @Composable
    fun FlowRowScope.invoke() {
        // Chips follow the declaration order of DitherMode.entries.
        DitherMode.entries.forEach { mode ->
            ChoiceChip(
                selected = element.dither == mode,
                onClick = { onUpdate(element.copy(dither = mode)) },
            ) {
                Text(
                    when (mode) {
                        DitherMode.THRESHOLD -> stringResource(R.string.dither_threshold)
                        DitherMode.FLOYD_STEINBERG -> stringResource(R.string.dither_fs)
                        DitherMode.ATKINSON -> stringResource(R.string.dither_atkinson)
                        DitherMode.OUTLINE -> stringResource(R.string.dither_outline)
                    },
                )
            }
        }
    }
}
