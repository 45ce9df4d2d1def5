/*
 * Renders a section header as a grid item. The caller's onOpenHistory callback goes straight to
 * the header action without being wrapped.
 */
package io.github.elbetor.xyprt.ui.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class HomeScreenRecentHeader(
    private val onOpenHistory: () -> Unit,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope) {
        SectionHeader(
            title = "最近打印",
            actionText = "全部",
            onActionClick = onOpenHistory,
        )
    }
}
