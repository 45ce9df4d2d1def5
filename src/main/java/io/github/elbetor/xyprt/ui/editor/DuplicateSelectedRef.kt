/*
 * Adapts EditorViewModel.duplicateSelected to a plain no-argument function type.
 */
package io.github.elbetor.xyprt.ui.editor

internal class DuplicateSelectedRef(private val receiver: EditorViewModel) : () -> Unit {
    override fun invoke() {
        receiver.duplicateSelected()
    }
}
