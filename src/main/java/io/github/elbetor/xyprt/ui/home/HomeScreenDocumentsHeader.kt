/*
 * Renders a section header as a grid item. Its action sets the shared showNewDialog flag to true,
 * so whoever owns that state shows the dialog it gates.
 */
package io.github.elbetor.xyprt.ui.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class HomeScreenDocumentsHeader(
    private val showNewDialog: MutableState<Boolean>,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope) {
        SectionHeader(
            "我的文档",
            null,
            actionText = "新建",
            onActionClick = { showNewDialog.value = true },
        )
    }
}
