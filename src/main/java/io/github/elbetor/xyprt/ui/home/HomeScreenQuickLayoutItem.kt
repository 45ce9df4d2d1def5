/*
 * Renders a wide quick-action card as a grid item. A click only sets the shared showNewDialog flag
 * to true, which is the same effect as the documents header action.
 */
package io.github.elbetor.xyprt.ui.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.github.elbetor.xyprt.R

internal class HomeScreenQuickLayoutItem(
    private val showNewDialog: MutableState<Boolean>,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope) {
        QuickActionWideCard(
            title = "自由排版",
            summary = "图文、表格、二维码",
            iconRes = R.drawable.ic_quick_layout,
            onClick = { showNewDialog.value = true },
        )
    }
}
