/*
 * Renders the dialog's outlined text input, which is bound to the pending-text MutableState that
 * it shares with the confirm button. Each edit is written straight back to that state, and the
 * field's displayed value comes from that state.
 */
package io.github.elbetor.xyprt.ui.editor

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/** Pending text input field shown in the add-text dialog. */
internal class PendingTextField(private val pendingText: MutableState<String>) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val pending = pendingTextValue()
        val onChange = remember { { value: String -> setPendingText(value) } }
        // The field starts at two visible lines and grows to at most six.
        OutlinedTextField(
            value = pending,
            onValueChange = onChange,
            modifier = Modifier.fillMaxWidth(),
            maxLines = 6,
            minLines = 2,
            label = { Text("文字内容") },
        )
    }

    private fun pendingTextValue(): String = pendingText.value

    private fun setPendingText(value: String) {
        pendingText.value = value
    }
}
