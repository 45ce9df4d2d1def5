/*
 * Adapts EditorViewModel.deleteSelected to a plain no-argument function type.
 */
package io.github.elbetor.xyprt.ui.editor

internal class DeleteSelectedRef(private val receiver: EditorViewModel) : () -> Unit {
    override fun invoke() {
        receiver.deleteSelected()
    }
}
