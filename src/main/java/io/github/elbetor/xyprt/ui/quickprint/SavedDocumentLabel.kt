/*
 * Label text for a saved-documents entry that reflects how many documents the observed list holds.
 */
package io.github.elbetor.xyprt.ui.quickprint

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import io.github.elbetor.xyprt.data.SavedDocument

@Composable
internal fun RowScope.SavedDocumentLabel(savedDocuments: State<List<SavedDocument>>) {
    // An empty list shows the label alone, while a list of 3 appends a space and 3.
    Text(
        if (savedDocuments.value.isEmpty()) {
            "已保存"
        } else {
            "已保存 ${savedDocuments.value.size}"
        },
    )
}
