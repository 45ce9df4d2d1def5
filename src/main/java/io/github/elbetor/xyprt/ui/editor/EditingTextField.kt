/*
 * Renders a full-width multi-line outlined text field bound to the shared editing value, reading
 * through readEditingTextValue and writing every change through setEditingTextValue.
 */
package io.github.elbetor.xyprt.ui.editor

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class EditingTextField(private val valueState: MutableState<String>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Shows two to eight lines, and the unkeyed remember keeps the first valueState it
        // captured for onValueChange.
        OutlinedTextField(
            value = readEditingTextValue(valueState),
            onValueChange = remember { { setEditingTextValue(valueState, it) } },
            modifier = Modifier.fillMaxWidth(),
            singleLine = false,
            minLines = 2,
            maxLines = 8,
        )
    }
}
