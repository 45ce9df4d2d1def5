/*
 * Builds the home screen as one adaptive lazy grid. It shows, in order, a printer status card, a
 * full-width "Quick print" heading with five quick-action tiles, a quick layout row, an optional
 * recent-history block, and the documents section. That section has an optional search field and
 * either an empty-state item or one cell per template. The class only holds state holders and
 * callbacks passed in at construction. invoke reads their current values while it declares items,
 * so the set of grid items follows those states.
 */
package io.github.elbetor.xyprt.ui.home

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.elbetor.xyprt.ble.PrinterState
import io.github.elbetor.xyprt.data.PrintHistoryEntry
import io.github.elbetor.xyprt.data.SavedPrinter
import io.github.elbetor.xyprt.model.LabelTemplate
import io.github.elbetor.xyprt.ui.components.BlePermissionState

/**
 * The three target slots (edit, delete, export) and showNewDialog are shared MutableState handed
 * to item content, which writes them to open dialogs elsewhere.
 */
internal class HomeScreenGridContent(
    private val printerState: State<PrinterState>,
    private val savedPrinter: State<SavedPrinter?>,
    private val blePermission: BlePermissionState,
    private val onOpenSettings: () -> Unit,
    private val vm: HomeViewModel,
    private val onQuickImage: () -> Unit,
    private val onQuickDocument: () -> Unit,
    private val onQuickCamera: () -> Unit,
    private val onQuickText: () -> Unit,
    private val onQuickTodo: () -> Unit,
    private val showNewDialog: MutableState<Boolean>,
    private val recentHistory: State<List<PrintHistoryEntry>>,
    private val onOpenHistory: () -> Unit,
    private val templates: State<List<LabelTemplate>>,
    private val query: State<String>,
    private val context: Context,
    private val onOpenTemplate: (String) -> Unit,
    private val exportLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val editTarget: MutableState<LabelTemplate?>,
    private val deleteTarget: MutableState<LabelTemplate?>,
    private val exportTarget: MutableState<LabelTemplate?>,
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // Adaptive fits as many columns as the width allows, each at least 156dp wide. For
        // example, a 360dp width minus 32dp of padding leaves 328dp, which gives (328+12)/(156+12)
        // = 2 columns.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(minSize = 156.dp),
            modifier = Modifier
                .padding(padding)
                .fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            printerOverviewItem(
                printerState = printerState,
                savedPrinter = savedPrinter,
                blePermission = blePermission,
                onOpenSettings = onOpenSettings,
                vm = vm,
            )

            // A span of maxLineSpan makes this item fill a whole row whatever the column count, so
            // the heading never shares a row with a tile.
            item(span = { GridItemSpan(maxLineSpan) }) {
                Text(
                    "Quick print",
                    style = MaterialTheme.typography.titleSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            // Each quick tile takes a single cell, so the tiles wrap across however many columns
            // the grid has.
            quickImageItem(onQuickImage)
            quickPdfItem(onQuickDocument)
            quickCameraItem(onQuickCamera)
            quickTextItem(onQuickText)
            quickTodoItem(onQuickTodo)

            item(span = { GridItemSpan(maxLineSpan) }) {
                HomeScreenQuickLayoutItem(showNewDialog)(this)
            }

            // The recent header and panel are separate full-width items, and neither is added
            // while the history list is empty.
            if (recentHistory.value.isNotEmpty()) {
                item(span = { GridItemSpan(maxLineSpan) }) {
                    HomeScreenRecentHeader(onOpenHistory)(this)
                }
                item(span = { GridItemSpan(maxLineSpan) }) {
                    HomeScreenRecentPanelItem(onOpenHistory, recentHistory)(this)
                }
            }

            item(span = { GridItemSpan(maxLineSpan) }) {
                HomeScreenDocumentsHeader(showNewDialog)(this)
            }

            // The search field also stays while a non-blank query is active, even if the template
            // list is empty.
            if (templates.value.isNotEmpty() || query.value.isNotBlank()) {
                item(span = { GridItemSpan(maxLineSpan) }) {
                    HomeScreenSearchItem(vm, query)(this)
                }
            }

            if (templates.value.isEmpty()) {
                emptyDocumentsItem(showNewDialog, query)
            } else {
                // The list is read once so that the count, keys, content types and cell content
                // all see the same snapshot.
                val list = templates.value
                // The arguments are passed by position: item count, key, span (null keeps the
                // default single cell) and content type.
                items(
                    list.size,
                    HomeScreenItemsKey({ it.id }, list),
                    null,
                    HomeScreenItemsContentType(DefaultContentType, list),
                ) {
                    HomeScreenItemContent(
                        list,
                        context,
                        onOpenTemplate,
                        vm,
                        exportLauncher,
                        editTarget,
                        deleteTarget,
                        exportTarget,
                    )(this, it)
                }
            }

            item(span = { GridItemSpan(maxLineSpan) }) {
                // This spacer adds 96dp of empty space below the last row.
                Spacer(Modifier.height(96.dp))
            }
        }
    }
}
