/*
 * Wraps onOpenTemplate in a no-argument lambda that passes only the template's id.
 */
package io.github.elbetor.xyprt.ui.home

import io.github.elbetor.xyprt.model.LabelTemplate

/** 生成卡片“打开模板”按钮动作。 */
internal fun templateOpenAction(template: LabelTemplate, onOpenTemplate: (String) -> Unit): () -> Unit {
    return { onOpenTemplate(template.id) }
}
