/*
 * Packs the template, history and saved-printer stores into one JSON package and restores from
 * one, either replacing the stores or merging into them. Each store is changed through its update,
 * so every change also reaches its file.
 */
package io.github.elbetor.xyprt.data

import io.github.elbetor.xyprt.model.LabelTemplate
import java.util.UUID
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** 备份包：文档、打印历史、保存的打印机和应用语言（"" 为跟随系统）。 */
@Serializable
private class BackupPackage(
    val documents: List<LabelTemplate>,
    val history: List<PrintHistoryEntry>,
    val printer: SavedPrinter? = null,
    val language: String = "",
)

/** 把全部数据导出成一个 JSON 备份包，或从备份包导入。 */
class BackupRepository(
    private val json: Json,
    private val templates: JsonStore<List<LabelTemplate>>,
    private val history: JsonStore<List<PrintHistoryEntry>>,
    private val savedPrinter: JsonStore<SavedPrinter?>,
) {
    fun exportPackage(languageTag: String): ByteArray = json.encodeToString(
        BackupPackage.serializer(),
        BackupPackage(templates.state.value, history.state.value, savedPrinter.state.value, languageTag),
    ).encodeToByteArray()

    fun hasContent(): Boolean =
        templates.state.value.isNotEmpty() || history.state.value.isNotEmpty() || savedPrinter.state.value != null

    /**
     * replace 时替换全部；否则导入的文档加在现有的旁边（id 重复的换新 id），历史合并，已有的打印机保留。
     * 不是备份包时抛出异常，什么都不改。返回备份的语言和打印机。
     */
    fun importPackage(bytes: ByteArray, replace: Boolean): Pair<String, SavedPrinter?> {
        // Decoding comes first, so malformed input throws before any store is touched.
        val p = json.decodeFromString(BackupPackage.serializer(), bytes.decodeToString())
        if (replace) {
            templates.update { p.documents }
            history.update { p.history }
            savedPrinter.update { p.printer }
        } else {
            templates.update { old ->
                val ids = old.map { it.id }.toSet()
                // Example: existing ids {a, b} and imported {b, c} keep a, b and c, and add the
                // imported b under a fresh random id.
                old + p.documents.map { if (it.id in ids) it.copy(id = UUID.randomUUID().toString()) else it }
            }
            // distinct drops entries equal in all four fields, and the merged list is sorted
            // newest first.
            history.update { (it + p.history).distinct().sortedByDescending { e -> e.timeMillis } }
            savedPrinter.update { it ?: p.printer }
        }
        // The package's printer is returned even when the existing printer was kept.
        return p.language to p.printer
    }
}
