/*
 * Builds the app's shared objects once from a context: four JSON-file stores over one Json config,
 * the BLE printer manager, the backup repository and the update checker. The printer manager and
 * the backup repository get the same saved-printer store instance, so a printer saved on connect
 * is the one a backup exports.
 */
package io.github.elbetor.xyprt

import android.content.Context
import io.github.elbetor.xyprt.ble.PrinterManager
import io.github.elbetor.xyprt.data.BackupRepository
import io.github.elbetor.xyprt.data.JsonStore
import io.github.elbetor.xyprt.data.PrintHistoryEntry
import io.github.elbetor.xyprt.data.SavedDocument
import io.github.elbetor.xyprt.data.SavedPrinter
import io.github.elbetor.xyprt.data.UpdateChecker
import io.github.elbetor.xyprt.model.LabelTemplate
import java.io.File
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

/** 应用的存储、打印机和更新检查，由 MainActivity 创建。 */
class AppContainer(context: Context) {
    /**
     * The application context is kept so the stores and the printer manager don't hold on to the
     * activity.
     */
    val context: Context = context.applicationContext
    val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    val templates = JsonStore(file("templates.json"), json, ListSerializer(LabelTemplate.serializer()), emptyList())
    val history = JsonStore(file("history.json"), json, ListSerializer(PrintHistoryEntry.serializer()), emptyList())
    val savedPrinter = JsonStore(file("printer.json"), json, SavedPrinter.serializer().nullable, null)
    val documents = JsonStore(file("documents.json"), json, ListSerializer(SavedDocument.serializer()), emptyList())
    val printer = PrinterManager(this.context, savedPrinter)
    val backup = BackupRepository(json, templates, history, savedPrinter)
    val updates = UpdateChecker(this.context)

    private fun file(name: String) = File(context.filesDir, name)
}
