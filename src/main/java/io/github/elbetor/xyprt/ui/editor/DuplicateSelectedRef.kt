package io.github.elbetor.xyprt.ui.editor

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Callback bound to duplicateSelected on one view model; used as a button's onClick.
 */
internal class DuplicateSelectedRef(receiver: EditorViewModel) : () -> Unit, FunctionReferenceImpl(
    0,
    receiver,
    EditorViewModel::class.java,
    "duplicateSelected",
    "duplicateSelected()V",
    0,
) {
    override fun invoke() {
        val receiver = receiver as EditorViewModel
        receiver.duplicateSelected()
    }
}
