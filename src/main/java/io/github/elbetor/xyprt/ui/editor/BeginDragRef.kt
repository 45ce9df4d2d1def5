/*
 * Function object that passes an element id and duplicate flag straight to
 * EditorViewModel.beginDrag.
 */
package io.github.elbetor.xyprt.ui.editor

internal class BeginDragRef(private val viewModel: EditorViewModel) : Function2<String, Boolean, Unit> {
  override operator fun invoke(
    id: String,
    duplicate: Boolean,
  ) {
    viewModel.beginDrag(id, duplicate)
  }
}
