package io.github.elbetor.xyprt.ui.editor

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Callback bound to deleteSelected on one view model, for a button's onClick.
 */
internal class DeleteSelectedRef(receiver: EditorViewModel) : () -> Unit, FunctionReferenceImpl(
    0,
    receiver,
    EditorViewModel::class.java,
    "deleteSelected",
    "deleteSelected()V",
    0,
) {
    override fun invoke() {
        val receiver = receiver as EditorViewModel
        receiver.deleteSelected()
    }
}
