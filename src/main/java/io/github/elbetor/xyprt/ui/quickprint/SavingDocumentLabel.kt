/*
 * Button label that shows an in-progress text while savingDocument is true and the idle text
 * otherwise. Reading value makes the label recompose when the flag changes.
 */
package io.github.elbetor.xyprt.ui.quickprint

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RowScope.SavingDocumentLabel(savingDocument: MutableState<Boolean>) {
    Text(
        if (savingDocument.value) {
            "保存中…"
        } else {
            "保存到应用"
        },
    )
}
