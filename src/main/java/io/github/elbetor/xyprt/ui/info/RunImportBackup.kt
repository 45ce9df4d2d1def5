/*
 * reads a backup file from a uri on the IO dispatcher, then either imports it at once or, when the
 * repository already has content, stores the bytes in pendingImport for a later decision. a failed
 * read or a null stream shows the failure toast and stops.
 */
package io.github.elbetor.xyprt.ui.info

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import io.github.elbetor.xyprt.AppContainer
import io.github.elbetor.xyprt.R
import io.github.elbetor.xyprt.data.BackupRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.io.readBytes

internal suspend fun runImportBackup(
  repository: BackupRepository,
  context: Context,
  uri: Uri,
  pendingImport: MutableState<ByteArray?>,
  scope: CoroutineScope,
  container: AppContainer,
  requestPermissions: (() -> Unit) -> Unit,
) {
  val bytes = withContext(Dispatchers.IO) {
    // exceptions and a null stream both collapse to null here.
    runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
  }
  if (bytes == null) {
    toast(context, R.string.backup_failed)
    return
  }
  // existing content: park the bytes as a pending import instead of importing right away.
  if (repository.hasContent()) {
    pendingImport.value = bytes
  } else {
    // with nothing stored yet, the bytes go straight to runImport.
    runImport(
      scope,
      repository,
      context,
      container,
      requestPermissions,
      bytes,
      false,
    )
  }
}
