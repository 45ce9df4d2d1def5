package io.github.elbetor.xyprt.ui.info

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import io.github.elbetor.xyprt.R
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * backup/restore items rendered inside the backup `DropdownMenu`. each item closes
 * the menu and opens a SAF file picker: export asks for a timestamped file to
 * create, import asks for a file to open.
 */
@Composable
internal fun ColumnScope.BackupMenuItems(
  exportLauncher: ManagedActivityResultLauncher<String, Uri?>,
  importLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
  showBackupMenu: MutableState<Boolean>,
) {
  // the menu is closed before launching the picker. the stamp uses dashes and an underscore rather
  // than colons, so the suggested name is valid as a file name, and sorts by time.
  DropdownMenuItem(
    text = { Text(stringResource(R.string.backup_export)) },
    onClick = {
      showBackupMenu.value = false
      val stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm"))
      exportLauncher.launch("xyprt-backup-$stamp.xyprt")
    },
  )
  // a document matching any one of these types can be picked, so backups typed as zip, generic
  // binary or json all show up in the picker.
  DropdownMenuItem(
    text = { Text(stringResource(R.string.backup_import)) },
    onClick = {
      showBackupMenu.value = false
      importLauncher.launch(
        arrayOf("application/zip", "application/octet-stream", "application/json"),
      )
    },
  )
}
