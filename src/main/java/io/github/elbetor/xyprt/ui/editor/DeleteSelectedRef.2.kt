package io.github.elbetor.xyprt.ui.editor

/**
 * Calls deleteSelected. Whatever happens with no selection is decided by the view model.
 */
private class DeleteSelectedRef(private val viewModel: EditorViewModel) : Function0<Unit> {
  override operator fun invoke() {
    viewModel.deleteSelected()
  }
}
