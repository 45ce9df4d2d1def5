/*
 * Adapts EditorViewModel.sendSelectedToBack to a plain no-argument function type.
 */
package io.github.elbetor.xyprt.ui.editor

internal class SendSelectedToBackRef(private val receiver: EditorViewModel) : () -> Unit {
    override fun invoke() {
        receiver.sendSelectedToBack()
    }
}
