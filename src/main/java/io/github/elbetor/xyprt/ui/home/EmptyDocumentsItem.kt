/*
 * Adds one grid item holding the empty-documents card, which is told it is filtering whenever the
 * search query contains non-blank text.
 */
package io.github.elbetor.xyprt.ui.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * 构建文档空态项。
 *
 * 点击后打开新建对话框。
 */
internal fun LazyGridScope.emptyDocumentsItem(
    showNewDialog: MutableState<Boolean>,
    query: State<String>
) {
    // maxLineSpan makes the card fill the whole row, whatever the column count.
    item(span = { GridItemSpan(maxLineSpan) }) {
        EmptyDocumentsCard(
            isFiltering = query.value.isNotBlank(),
            onCreate = { showNewDialog.value = true }
        )
    }
}
