package io.github.elbetor.xyprt.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import io.github.elbetor.xyprt.model.LabelElement
import io.github.elbetor.xyprt.model.LabelTemplate

/**
 * Shows the editor dock for the current template. The sheet flags are only ever set to true here.
 */
internal class EditorScreen3(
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
    // With no template, nothing is composed, so none of the dock actions are reachable.
    if (template != null) {
      // Reading the state here makes the dock recompose when the selection changes.
      val value_0 = selected.value
      val tmp1 = { showAddSheet.value = true }
      val tmp2 = { showMetaDialog.value = true }
      val tmp3 = { showLayersSheet.value = true }
      // The print sheet is only opened once Bluetooth permissions are granted.
      val tmp4 = { withBlePermissions { showPrintSheet.value = true } }
      val tmp5 = { showPropertiesSheet.value = true }
      val tmp6 = model::undo
      val tmp7 = model::redo
      val tmp8 = DuplicateSelectedRef(model)
      val tmp9 = DeleteSelectedRef(model)
      // Arguments are positional, so reordering them would wire buttons to the wrong actions.
      EditorDock(
        value_0,
        tmp1,
        tmp2,
        tmp3,
        tmp4,
        tmp5,
        tmp6,
        tmp7,
        tmp8,
        tmp9,
        model.canUndo.value,
        model.canRedo.value,
      )
    }
  }
}
