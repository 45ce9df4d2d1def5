/*
 * Renders the dialog's confirm button, which appends a text element holding the pending text and
 * then closes the dialog and clears the input. The pending text and the dialog flag are
 * MutableState objects owned by the caller and shared with the input field, so a value typed there
 * is what this button reads.
 */
package io.github.elbetor.xyprt.ui.editor

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import io.github.elbetor.xyprt.model.LabelTemplate
import io.github.elbetor.xyprt.model.TextElement
import io.github.elbetor.xyprt.render.LabelRenderer
import java.util.UUID

/** Confirms the pending text and appends a text element to the template. */
internal class AddTextConfirmButton(
    private val template: LabelTemplate,
    private val model: EditorViewModel,
    private val pendingText: MutableState<String>,
    private val showAddTextDialog: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading the state during composition makes the button recompose as the user types, so
        // the enabled flag stays current.
        val pending = pendingTextValue(pendingText)
        // The click lambda reads pendingText again at click time instead of capturing pending, so
        // it needs no key for the text.
        val confirm =
            remember(template, model) {
                {
                    // Place new text below the bottom-most element, kept within the label length.
                    val maxBottom =
                        template.elements
                            .maxOfOrNull { it.y + LabelRenderer.measure(it).height }
                            ?: 16f
                    // The new text goes 12 below the lowest bottom, capped at lengthPx minus 48,
                    // with a floor of 16 applied last. For example, a bottom of 100 gives 112, and
                    // a lengthPx of 120 caps that at 72. An empty template gives 16 + 12 = 28.
                    val y =
                        (maxBottom + 12f).coerceAtMost(
                            (template.spec.lengthPx - 48).toFloat()
                        ).coerceAtLeast(16f)
                    model.addElement(
                        TextElement(
                            id = UUID.randomUUID().toString(),
                            x = 12f,
                            y = y,
                            text = pendingTextValue(pendingText),
                        )
                    )
                    // Closing the dialog and clearing the text after the add means the next dialog
                    // opens empty.
                    setShowAddTextDialog(showAddTextDialog, false)
                    setPendingText(pendingText, "")
                }
            }
        // Text made only of whitespace counts as blank, so the button stays disabled for it.
        Button(onClick = confirm, enabled = pending.isNotBlank()) { Text("添加") }
    }

    private fun pendingTextValue(state: MutableState<String>): String = state.value

    private fun setShowAddTextDialog(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    private fun setPendingText(state: MutableState<String>, value: String) {
        state.value = value
    }
}
