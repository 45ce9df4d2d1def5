/*
 * Persists quick-print work as SavedDocument entries in a JsonStore and exposes the store's state
 * as the document list. save copies the picked content into app storage on the IO dispatcher,
 * names the entry and puts it at the head of the list. It then reports the outcome through onDone,
 * whether it succeeded or failed.
 */
package io.github.elbetor.xyprt.ui.quickprint

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.elbetor.xyprt.data.JsonStore
import io.github.elbetor.xyprt.data.SavedDocument
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 快速打印保存到应用的文档。 */
internal class QuickPrintViewModel(private val store: JsonStore<List<SavedDocument>>) : ViewModel() {
    val documents = store.state

    /** 存为最新的文档：文件复制到应用的 documents/，文字和待办存 text；完成后回调 onDone（失败带异常）。 */
    fun save(
        context: Context, mode: SourceMode, text: String, uris: List<Uri>, crop: CropRect?,
        adjustments: QuickImageAdjustments?, onDone: (Throwable?) -> Unit,
    ) {
        viewModelScope.launch {
            onDone(runCatching {
                withContext(Dispatchers.IO) {
                    val id = UUID.randomUUID().toString()
                    val dir = File(context.filesDir, "documents").apply { mkdirs() }
                    // Each URI is copied to documents/<id>-<index>, so files from one save never
                    // share a name. A null input stream makes !! throw, and runCatching hands that
                    // throwable to onDone.
                    val files = uris.mapIndexed { i, uri ->
                        File(dir, "$id-$i").also { f ->
                            context.contentResolver.openInputStream(uri)!!.use { input -> f.outputStream().use { input.copyTo(it) } }
                        }.path
                    }
                    // A text of "\n  Milk  \n" gives the name "Milk". With blank text and two
                    // documents of this mode already saved, the name is the mode label followed by
                    // 3.
                    val name = text.lineSequence().firstOrNull { it.isNotBlank() }?.trim()?.take(24)
                        ?: "${mode.label} ${documents.value.count { it.mode == mode.name } + 1}"
                    store.update { listOf(SavedDocument(id, name, mode.name, text, files, crop, adjustments)) + it }
                }
            }.exceptionOrNull())
        }
    }
}
