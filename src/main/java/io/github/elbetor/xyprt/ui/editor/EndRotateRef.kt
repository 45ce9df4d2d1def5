/*
 * Argument-less function object that calls EditorViewModel.endRotate and nothing else.
 */
package io.github.elbetor.xyprt.ui.editor

internal class EndRotateRef(private val viewModel: EditorViewModel) : Function0<Unit> {
  override operator fun invoke() {
    viewModel.endRotate()
  }
}
