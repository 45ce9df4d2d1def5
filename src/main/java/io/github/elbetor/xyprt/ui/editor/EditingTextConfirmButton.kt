/*
 * Renders the confirm button for text editing: on click it copies the edited TextElement with the
 * current field value, hands the copy to vm.updateElement, then passes null to setEditingTextId.
 */
package io.github.elbetor.xyprt.ui.editor

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import io.github.elbetor.xyprt.R
import io.github.elbetor.xyprt.model.TextElement

internal class EditingTextConfirmButton(
    private val vm: EditorViewModel,
    private val editingText: TextElement,
    private val valueState: MutableState<String>,
    private val idState: MutableState<String?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Keyed on vm and editingText only; the button is disabled while the value is blank, so "
        // " cannot be confirmed.
        Button(
            onClick = remember(vm, editingText) {
                {
                    // The value is read at click time, so the latest typed text is saved.
                    vm.updateElement(editingText.copy(text = readEditingTextValue(valueState)))
                    setEditingTextId(idState, null)
                }
            },
            enabled = readEditingTextValue(valueState).isNotBlank(),
        ) {
            Text(stringResource(R.string.ui_editor_confirm))
        }
    }
}
