package io.github.elbetor.xyprt.ui.editor

/** Undo action for the editor flow. */
internal class EditorUndoAction(private val model: EditorViewModel) : () -> Unit {
    override fun invoke() {
        // Undo state lives in the model; this only forwards the call.
        model.undo()
    }
}
