/*
 * Hosts the sketch pad and closes it through the shared showSketchSheet flag. Both accept and
 * dismiss clear the flag, but only accept adds the drawing to the model.
 */
package io.github.elbetor.xyprt.ui.editor

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SketchSheetContent(
    private val model: EditorViewModel,
    private val showSketchSheet: MutableState<Boolean>,
) {
    @Composable
    fun ColumnScope.invoke() {
        SketchPadSheet(
            onAccept = { drawing ->
                model.addElement(
                    drawing.copy(x = 16f, y = 24f),
                )
                showSketchSheet.value = false
            },
            onDismiss = { showSketchSheet.value = false },
        )
    }
}
