/*
 * Renders the dialog's cancel button, which only writes false to the shared dialog flag. The
 * pending text is left unchanged, so the typed text is still there when the dialog is opened
 * again.
 */
package io.github.elbetor.xyprt.ui.editor

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** Cancels the add-text dialog. */
internal class AddTextDismissButton(private val showAddTextDialog: MutableState<Boolean>) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val dismiss = remember { { setShowAddTextDialog(false) } }
        TextButton(onClick = dismiss) { Text("取消") }
    }

    private fun setShowAddTextDialog(value: Boolean) {
        showAddTextDialog.value = value
    }
}
