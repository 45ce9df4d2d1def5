/*
 * Argument-less function object that calls EditorViewModel.endResize and nothing else.
 */
package io.github.elbetor.xyprt.ui.editor

internal class EndResizeRef(private val viewModel: EditorViewModel) : Function0<Unit> {
  override operator fun invoke() {
    viewModel.endResize()
  }
}
