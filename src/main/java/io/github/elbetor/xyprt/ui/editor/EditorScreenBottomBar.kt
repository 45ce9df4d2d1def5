/*
 * Composable callable that draws the editor dock only while a template is present. Dock actions
 * that open sheets or dialogs just set one of the passed MutableState flags to true. Undo, redo,
 * duplicate and delete call the view model instead. The selected element and undo/redo
 * availability are read as plain values at composition time.
 */
package io.github.elbetor.xyprt.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import io.github.elbetor.xyprt.model.LabelElement
import io.github.elbetor.xyprt.model.LabelTemplate

internal class EditorScreenBottomBar(
    private val template: LabelTemplate?,
    private val withBlePermissions: ((() -> Unit) -> Unit),
    private val model: EditorViewModel,
    private val selected: State<LabelElement?>,
    private val showAddSheet: MutableState<Boolean>,
    private val showMetaDialog: MutableState<Boolean>,
    private val showLayersSheet: MutableState<Boolean>,
    private val showPrintSheet: MutableState<Boolean>,
    private val showPropertiesSheet: MutableState<Boolean>,
) {
  @Composable
  operator fun invoke() {
    if (template != null) {
      // Arguments are positional, so their order must match EditorDock's parameter list exactly.
      EditorDock(
        selected.value,
        { showAddSheet.value = true },
        { showMetaDialog.value = true },
        { showLayersSheet.value = true },
        // The print sheet is only opened once Bluetooth permissions are granted.
        { withBlePermissions { showPrintSheet.value = true } },
        { showPropertiesSheet.value = true },
        model::undo,
        model::redo,
        DuplicateSelectedRef(model),
        DeleteSelectedRef(model),
        model.canUndo.value,
        model.canRedo.value,
      )
    }
  }
}
