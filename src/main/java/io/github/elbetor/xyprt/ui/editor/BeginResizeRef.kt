/*
 * Function object that forwards an element id unchanged to EditorViewModel.beginResize.
 */
package io.github.elbetor.xyprt.ui.editor

internal class BeginResizeRef(private val viewModel: EditorViewModel) : Function1<String, Unit> {
  override operator fun invoke(id: String) {
    viewModel.beginResize(id)
  }
}
