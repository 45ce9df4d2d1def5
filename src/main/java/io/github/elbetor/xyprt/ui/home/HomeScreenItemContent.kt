/*
 * Renders one home-screen grid cell as a composable function of grid item scope and index, so an
 * instance can be passed where a lazy grid expects item content. It picks the template at that
 * index and binds each card callback to a view-model action or to the shared edit, delete and
 * export state holders.
 */
package io.github.elbetor.xyprt.ui.home

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import io.github.elbetor.xyprt.R
import io.github.elbetor.xyprt.model.LabelTemplate

class HomeScreenItemContent(
    private val items: List<LabelTemplate>,
    private val context: Context,
    private val onOpenTemplate: (String) -> Unit,
    private val vm: HomeViewModel,
    private val exportLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val editTarget: MutableState<LabelTemplate?>,
    private val deleteTarget: MutableState<LabelTemplate?>,
    private val exportTarget: MutableState<LabelTemplate?>,
) : @Composable
    (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // An index outside items throws, so the grid's item count must come from this same list.
        val template = items[index]
        // This is resolved on each composition. Only the second duplicate action uses it; the
        // first keeps the template's own name.
        val copyName = context.getString(R.string.duplicate_name, template.name)
        TemplateCard(
            template = template,
            modifier = with(scope) { Modifier.animateItem() },
            onOpen = templateOpenAction(template, onOpenTemplate),
            onDuplicate = vm.duplicateAction(template, template.name),
            onEdit = editTemplateAction(template, editTarget),
            onDuplicateNamed = vm.duplicateAction(template, copyName),
            onDelete = deleteTemplateAction(template, deleteTarget),
            onExport = exportTemplateAction(template, exportTarget, exportLauncher),
            onFavorite = vm.favoriteToggleAction(template),
        )
    }
}
