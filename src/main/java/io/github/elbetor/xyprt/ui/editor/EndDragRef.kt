/*
 * Argument-less function object that calls EditorViewModel.endDrag and nothing else.
 */
package io.github.elbetor.xyprt.ui.editor

internal class EndDragRef(private val viewModel: EditorViewModel) : Function0<Unit> {
  override operator fun invoke() {
    viewModel.endDrag()
  }
}
