/*
 * Renders the localized cancel text button, which passes null to setEditingTextId and never calls
 * updateElement, so typed text is not saved.
 */
package io.github.elbetor.xyprt.ui.editor

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import io.github.elbetor.xyprt.R

internal class EditingTextCancelButton(
    private val idState: MutableState<String?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // remember has no keys, so the click lambda is built once per slot and keeps the idState
        // it first captured.
        TextButton(onClick = remember { { setEditingTextId(idState, null) } }) {
            Text(stringResource(R.string.ui_editor_cancel))
        }
    }
}
