/*
 * The returned lambda deletes nothing itself; it only stores the template in deleteTarget,
 * replacing any value already there.
 */
package io.github.elbetor.xyprt.ui.home

import androidx.compose.runtime.MutableState

import io.github.elbetor.xyprt.model.LabelTemplate

/** 生成卡片“删除模板”动作，记录待删除的模板。 */
internal fun deleteTemplateAction(
    template: LabelTemplate,
    deleteTarget: MutableState<LabelTemplate?>
): () -> Unit {
    return {
        deleteTarget.value = template
    }
}
