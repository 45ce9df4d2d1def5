/*
 * Builds an export click callback that first remembers the template and then starts the launcher
 * with a suggested file name.
 */
package io.github.elbetor.xyprt.ui.home

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

import io.github.elbetor.xyprt.model.LabelTemplate

/**
 * 生成卡片“导出模板”动作。
 *
 * 记录导出目标，并以模板名作为文件名启动导出。
 */
internal fun exportTemplateAction(
    template: LabelTemplate,
    exportTarget: MutableState<LabelTemplate?>,
    exportLauncher: ManagedActivityResultLauncher<String, Uri?>
): () -> Unit {
    return {
        exportTarget.value = template
        // A template named Notes gives the suggested name Notes.xyprt.
        exportLauncher.launch("${template.name}.xyprt")
    }
}
