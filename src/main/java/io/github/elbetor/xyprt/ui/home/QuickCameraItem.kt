/*
 * Adds one grid item holding the camera quick-action card; with no span it takes a single cell,
 * and it is not highlighted.
 */
package io.github.elbetor.xyprt.ui.home

import androidx.compose.foundation.lazy.grid.LazyGridScope

import io.github.elbetor.xyprt.R

/** 构建首页“拍照”快捷入口项。 */
internal fun LazyGridScope.quickCameraItem(onQuickCamera: () -> Unit) {
    item {
        QuickActionCard(
            title = "拍照",
            summary = "拍题后裁剪打印",
            iconRes = R.drawable.ic_camera,
            onClick = onQuickCamera
        )
    }
}
