/*
 * Function object that forwards an integer angle unchanged to EditorViewModel.rotateSelectedTo.
 */
package io.github.elbetor.xyprt.ui.editor

internal class RotateSelectedToRef(private val viewModel: EditorViewModel) : Function1<Int, Unit> {
  override operator fun invoke(angle: Int) {
    viewModel.rotateSelectedTo(angle)
  }
}
