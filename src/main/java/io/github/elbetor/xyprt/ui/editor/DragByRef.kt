/*
 * Function object that forwards each Offset delta unchanged to EditorViewModel.dragBy.
 */
package io.github.elbetor.xyprt.ui.editor

import androidx.compose.ui.geometry.Offset

internal class DragByRef(private val viewModel: EditorViewModel) : Function1<Offset, Unit> {
  override operator fun invoke(delta: Offset) {
    viewModel.dragBy(delta)
  }
}
