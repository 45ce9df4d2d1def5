/*
 * Builds the body of a layers sheet: a heading, a hint line, and then either a placeholder or one
 * LayerRow per element of the template. The rows go in reverse list order, so the last entry of
 * template.elements comes first. Tapping a row selects that element through the view model and
 * then closes the sheet by writing false into the showLayersSheet holder that the caller passes
 * in. The highlight comes from selectedId.value on each recomposition, so it follows selection
 * changes made anywhere.
 */
package io.github.elbetor.xyprt.ui.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.elbetor.xyprt.model.LabelTemplate

/**
 * Writes through the caller's MutableState, so the change reaches every reader of that same holder
 * and triggers recomposition there.
 */
private fun setShowLayersSheet(holder: MutableState<Boolean>, value: Boolean) {
    holder.value = value
}
@Composable
internal fun ColumnScope.LayersSheetContent(
    template: LabelTemplate,
    model: EditorViewModel,
    selectedId: State<String>,
    showLayersSheet: MutableState<Boolean>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 20.dp)
            .padding(bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "图层",
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.headlineSmall,
        )
        Text(
            text = "上面的元素会盖住下面的元素。",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(top = 4.dp, bottom = 12.dp),
        )
        // With no elements, only placeholder text is shown and the scrolling list is skipped.
        if (template.elements.isEmpty()) {
            Text(
                text = "纸上还没有内容",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        } else {
            // Only this inner column scrolls, so the heading and hint above stay in place when the
            // list is long.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.verticalScroll(rememberScrollState())
            ) {
                // Topmost layer is listed first
                template.elements.asReversed().forEachIndexed { displayIndex, element ->
                    val labelNumber = template.elements.size - displayIndex
                    // Numbers count down from the size. With 3 elements, display indexes 0, 1 and
                    // 2 get numbers 3, 2 and 1, so each number is the element's 1-based position
                    // in template.elements. The click first selects the element and then hides the
                    // sheet.
                    LayerRow(
                        number = labelNumber,
                        element = element,
                        selected = element.id == selectedId.value,
                        onClick = {
                            model.select(element.id)
                            setShowLayersSheet(showLayersSheet, false)
                        }
                    )
                    // The reversed view has the same size as the list, so lastIndex is also the
                    // last display index and no divider follows the final row.
                    if (displayIndex != template.elements.lastIndex) {
                        HorizontalDivider()
                    }
                }
            }
        }
    }
}
