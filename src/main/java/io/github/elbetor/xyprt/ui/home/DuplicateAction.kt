/*
 * Wraps HomeViewModel.duplicate in a no-argument click lambda that passes the template's id
 * together with the given copy name.
 */
package io.github.elbetor.xyprt.ui.home

import io.github.elbetor.xyprt.model.LabelTemplate

/**
 * 生成卡片“复制模板”动作。
 *
 * @param copyName 复制后的默认名称。
 */
internal fun HomeViewModel.duplicateAction(
    template: LabelTemplate,
    copyName: String
): () -> Unit {
    return { duplicate(template.id, copyName) }
}
