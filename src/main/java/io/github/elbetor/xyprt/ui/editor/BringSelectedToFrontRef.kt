package io.github.elbetor.xyprt.ui.editor

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Callback bound to bringSelectedToFront on one view model, for a button's onClick.
 */
internal class BringSelectedToFrontRef(receiver: EditorViewModel) : () -> Unit, FunctionReferenceImpl(
    0,
    receiver,
    EditorViewModel::class.java,
    "bringSelectedToFront",
    "bringSelectedToFront()V",
    0,
) {
    override fun invoke() {
        val receiver = receiver as EditorViewModel
        receiver.bringSelectedToFront()
    }
}
