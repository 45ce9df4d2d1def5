/*
 * exports the backup package to a user-chosen uri on the IO dispatcher and shows one toast for
 * success or failure.
 */
package io.github.elbetor.xyprt.ui.info

import android.content.Context
import android.net.Uri
import io.github.elbetor.xyprt.R
import io.github.elbetor.xyprt.data.BackupRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runExportBackup(repository: BackupRepository, context: Context, uri: Uri) {
  val ok = withContext(Dispatchers.IO) {
    runCatching {
      val bytes = repository.exportPackage(currentAppLanguageTag(context))
      // a null stream becomes an error, so it fails the same way as a thrown exception.
      context.contentResolver.openOutputStream(uri)?.use { it.write(bytes) }
        ?: error("no stream")
    }.isSuccess
  }
  toast(context, if (ok) R.string.backup_ok else R.string.backup_failed)
}
