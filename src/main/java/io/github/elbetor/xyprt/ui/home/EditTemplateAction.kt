/*
 * The returned lambda only stores the template in editTarget, replacing any earlier value; it
 * performs no editing itself.
 */
package io.github.elbetor.xyprt.ui.home

import androidx.compose.runtime.MutableState

import io.github.elbetor.xyprt.model.LabelTemplate

/** 生成卡片“编辑模板”动作。 */
internal fun editTemplateAction(
    template: LabelTemplate,
    editTarget: MutableState<LabelTemplate?>
): () -> Unit {
    return {
        editTarget.value = template
    }
}
