package io.github.elbetor.xyprt.ui.editor

/** Redo action for the editor flow. */
internal class EditorRedoAction(private val model: EditorViewModel) : () -> Unit {
    override fun invoke() {
        // Redo state lives in the model; this only forwards the call.
        model.redo()
    }
}
