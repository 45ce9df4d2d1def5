/*
 * Adds one grid item holding the highlighted image quick-action card; with no span given it takes
 * a single cell and forwards clicks.
 */
package io.github.elbetor.xyprt.ui.home

import androidx.compose.foundation.lazy.grid.LazyGridScope

import io.github.elbetor.xyprt.R

/** 构建首页“图片”快捷入口项。 */
internal fun LazyGridScope.quickImageItem(onQuickImage: () -> Unit) {
    item {
        QuickActionCard(
            title = "图片",
            summary = "照片、截图、题目",
            iconRes = R.drawable.ic_quick_image,
            onClick = onQuickImage,
            highlighted = true
        )
    }
}
