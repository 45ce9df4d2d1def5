/*
 * Wraps HomeViewModel.toggleFavorite for one template in a no-argument click lambda.
 */
package io.github.elbetor.xyprt.ui.home

import io.github.elbetor.xyprt.model.LabelTemplate

/** 生成卡片“收藏/取消收藏”操作。 */
internal fun HomeViewModel.favoriteToggleAction(template: LabelTemplate): () -> Unit {
    return { toggleFavorite(template) }
}
