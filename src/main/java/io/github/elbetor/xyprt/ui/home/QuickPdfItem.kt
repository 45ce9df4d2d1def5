/*
 * Adds one grid item holding the highlighted PDF quick-action card; with no span given it takes a
 * single cell and forwards clicks.
 */
package io.github.elbetor.xyprt.ui.home

import androidx.compose.foundation.lazy.grid.LazyGridScope

import io.github.elbetor.xyprt.R

/** 构建首页“PDF”快捷入口项。 */
internal fun LazyGridScope.quickPdfItem(onQuickDocument: () -> Unit) {
    item {
        QuickActionCard(
            title = "PDF",
            summary = "试卷、讲义、文档",
            iconRes = R.drawable.ic_quick_pdf,
            onClick = onQuickDocument,
            highlighted = true
        )
    }
}
