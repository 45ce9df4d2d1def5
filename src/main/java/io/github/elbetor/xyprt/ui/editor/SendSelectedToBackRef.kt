package io.github.elbetor.xyprt.ui.editor

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Callback bound to sendSelectedToBack on one view model, for a button's onClick.
 */
internal class SendSelectedToBackRef(receiver: EditorViewModel) : () -> Unit, FunctionReferenceImpl(
    0,
    receiver,
    EditorViewModel::class.java,
    "sendSelectedToBack",
    "sendSelectedToBack()V",
    0,
) {
    override fun invoke() {
        val receiver = receiver as EditorViewModel
        receiver.sendSelectedToBack()
    }
}
