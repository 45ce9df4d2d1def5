package io.github.elbetor.xyprt.ui.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope

import io.github.elbetor.xyprt.R

/** 构建首页“待办清单”宽幅快捷入口项。 */
internal fun LazyGridScope.quickTodoItem(onQuickTodo: () -> Unit) {
    // The card is wide, so the item spans the whole line.
    item(span = { GridItemSpan(maxLineSpan) }) {
        QuickActionWideCard(
            title = "待办清单",
            summary = "今天要做什么，打印后直接勾选",
            iconRes = R.drawable.ic_quick_todo,
            onClick = onQuickTodo
        )
    }
}
