/*
 * Function object that forwards a nullable element id, null included, to EditorViewModel.select.
 */
package io.github.elbetor.xyprt.ui.editor

internal class SelectRef(private val viewModel: EditorViewModel) : Function1<String?, Unit> {
  override operator fun invoke(id: String?) {
    viewModel.select(id)
  }
}
