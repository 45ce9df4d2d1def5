/*
 * Lets a per-template span function serve the grid's index-based span lookup by fetching the
 * template at each index.
 */
package io.github.elbetor.xyprt.ui.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import io.github.elbetor.xyprt.model.LabelTemplate

class HomeScreenItemsSpan(
    private val span: (LazyGridItemSpanScope, LabelTemplate) -> GridItemSpan,
    private val items: List<LabelTemplate>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The grid's span scope is passed through unchanged, so the wrapped function can read values
     * such as maxLineSpan.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
