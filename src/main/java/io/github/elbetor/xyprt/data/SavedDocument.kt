package io.github.elbetor.xyprt.data

import io.github.elbetor.xyprt.ui.quickprint.CropRect
import io.github.elbetor.xyprt.ui.quickprint.QuickImageAdjustments
import kotlinx.serialization.Serializable

/** 保存到应用的快速打印来源：mode 为 SourceMode 名，files 为应用内文件。 */
@Serializable
data class SavedDocument(
    val id: String,
    val name: String,
    val mode: String,
    val text: String = "",
    val files: List<String> = emptyList(),
    val crop: CropRect? = null,
    val adjustments: QuickImageAdjustments? = null,
)
