/*
 * Function object that forwards an element id unchanged to EditorViewModel.beginRotate.
 */
package io.github.elbetor.xyprt.ui.editor

internal class BeginRotateRef(private val viewModel: EditorViewModel) : Function1<String, Unit> {
  override operator fun invoke(id: String) {
    viewModel.beginRotate(id)
  }
}
