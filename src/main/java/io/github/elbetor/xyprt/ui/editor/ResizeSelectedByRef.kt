/*
 * Function object that forwards each Offset delta unchanged to EditorViewModel.resizeSelectedBy.
 */
package io.github.elbetor.xyprt.ui.editor

import androidx.compose.ui.geometry.Offset

internal class ResizeSelectedByRef(private val viewModel: EditorViewModel) : Function1<Offset, Unit> {
  override operator fun invoke(delta: Offset) {
    viewModel.resizeSelectedBy(delta)
  }
}
