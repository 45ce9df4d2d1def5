/*
 * Adapts EditorViewModel.bringSelectedToFront to a plain no-argument function type.
 */
package io.github.elbetor.xyprt.ui.editor

internal class BringSelectedToFrontRef(private val receiver: EditorViewModel) : () -> Unit {
    override fun invoke() {
        receiver.bringSelectedToFront()
    }
}
