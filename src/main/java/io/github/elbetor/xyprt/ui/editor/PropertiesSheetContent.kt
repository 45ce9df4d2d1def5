/*
 * Builds the body of a properties sheet for the selected element: a heading that includes the
 * element's kind, and a PropertiesPanel whose edits go straight to the view model. Delete removes
 * the selection through the view model and then closes the sheet by clearing the caller's
 * showPropertiesSheet holder. Both reads use selected.value!!, so this content needs a non-null
 * selection whenever it composes, and a null value throws.
 */
package io.github.elbetor.xyprt.ui.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.elbetor.xyprt.model.LabelElement
import io.github.elbetor.xyprt.model.elementKind

/**
 * Sets the caller-owned flag; readers of the same holder recompose when it changes.
 */
private fun setShowPropertiesSheet(holder: MutableState<Boolean>, value: Boolean) {
    holder.value = value
}
@Composable
internal fun ColumnScope.PropertiesSheetContent(
    model: EditorViewModel,
    selected: State<LabelElement?>,
    showPropertiesSheet: MutableState<Boolean>
) {
    // imePadding lifts the fields above the soft keyboard. The padding comes after verticalScroll,
    // so it spaces the scrolled content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .imePadding()
            .navigationBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
            .padding(bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "编辑${selected.value!!.elementKind()}",
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier.padding(bottom = 12.dp),
        )
        // Each edit goes to updateElement through a method reference; delete runs deleteSelected
        // before hiding the sheet.
        PropertiesPanel(
            element = selected.value!!,
            onChange = model::updateElement,
            onDelete = { model.deleteSelected(); setShowPropertiesSheet(showPropertiesSheet, false) },
        )
    }
}
