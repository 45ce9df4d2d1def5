/*
 * Renders the recent print panel as a grid item with at most the first two history entries.
 * Reading recentHistory.value during composition makes the panel recompose when the list changes.
 */
package io.github.elbetor.xyprt.ui.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import io.github.elbetor.xyprt.data.PrintHistoryEntry

internal class HomeScreenRecentPanelItem(
    private val onOpenHistory: () -> Unit,
    private val recentHistory: State<List<PrintHistoryEntry>>,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope) {
        RecentPrintPanel(
            entries = recentHistory.value.take(2),
            onOpenHistory = onOpenHistory,
        )
    }
}
