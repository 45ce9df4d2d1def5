/*
 * Adds one grid item holding the text quick-action card; with no span it takes a single cell and
 * is not highlighted.
 */
package io.github.elbetor.xyprt.ui.home

import androidx.compose.foundation.lazy.grid.LazyGridScope

import io.github.elbetor.xyprt.R

/** 构建首页“文字”快捷入口项。 */
internal fun LazyGridScope.quickTextItem(onQuickText: () -> Unit) {
    item {
        QuickActionCard(
            title = "文字",
            summary = "字号、字体、行距",
            iconRes = R.drawable.ic_quick_text,
            onClick = onQuickText
        )
    }
}
