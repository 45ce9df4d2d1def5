package io.github.elbetor.xyprt.ui.info

import android.app.LocaleManager
import android.content.Context
import android.os.LocaleList
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import io.github.elbetor.xyprt.AppContainer
import io.github.elbetor.xyprt.BuildConfig
import io.github.elbetor.xyprt.R
import io.github.elbetor.xyprt.data.BackupRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun toast(context: Context, resId: Int) = Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()

private fun locales(context: Context) = context.getSystemService(LocaleManager::class.java)!!

/** 应用自己的语言（LocaleManager）；跟随系统时为 ""。 */
internal fun currentAppLanguageTag(context: Context): String = locales(context).applicationLocales.toLanguageTags()

/** 导入备份，应用其中的语言，并通过 requestPermissions 重连备份里的打印机。 */
internal fun runImport(
    scope: CoroutineScope,
    repository: BackupRepository,
    context: Context,
    container: AppContainer,
    requestPermissions: (() -> Unit) -> Unit,
    bytes: ByteArray,
    replace: Boolean,
) {
    scope.launch {
        val result = withContext(Dispatchers.IO) { runCatching { repository.importPackage(bytes, replace) }.getOrNull() }
        if (result == null) return@launch toast(context, R.string.backup_failed)
        val (language, printer) = result
        locales(context).applicationLocales = LocaleList.forLanguageTags(language)
        if (printer != null) requestPermissions { container.printer.connectSaved() }
        toast(context, R.string.backup_ok)
    }
}

/** 关于：应用名、版本、新版本提示，菜单里是备份的导出和导入。 */
@Composable
fun InfoDialog(container: AppContainer, requestPermissions: (() -> Unit) -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val latest = container.updates.latestName.collectAsState().value
    val showBackupMenu = remember { mutableStateOf(false) }
    val pendingImport = remember { mutableStateOf<ByteArray?>(null) }
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) {
        if (it != null) scope.launch { runExportBackup(container.backup, context, it) }
    }
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) {
        if (it != null) scope.launch {
            runImportBackup(container.backup, context, it, pendingImport, scope, container, requestPermissions)
        }
    }
    LaunchedEffect(latest) { if (latest != null) container.updates.markSeen() }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.app_name)) },
        text = {
            Column {
                Text(stringResource(R.string.about_version, BuildConfig.VERSION_NAME))
                if (latest != null) Text("有新版本：$latest")
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("关闭") } },
        dismissButton = {
            Box {
                IconButton(onClick = { showBackupMenu.value = true }) { Icon(Icons.Default.MoreVert, "备份") }
                DropdownMenu(showBackupMenu.value, { showBackupMenu.value = false }) {
                    BackupMenuItems(exportLauncher, importLauncher, showBackupMenu)
                }
            }
        },
    )
    val bytes = pendingImport.value ?: return
    val confirm = { replace: Boolean ->
        pendingImport.value = null
        runImport(scope, container.backup, context, container, requestPermissions, bytes, replace)
    }
    AlertDialog(
        onDismissRequest = { pendingImport.value = null },
        title = { Text(stringResource(R.string.backup_replace_title)) },
        text = { Text(stringResource(R.string.backup_replace_message)) },
        confirmButton = { TextButton(onClick = { confirm(true) }) { Text(stringResource(R.string.backup_replace)) } },
        dismissButton = { TextButton(onClick = { confirm(false) }) { Text(stringResource(R.string.backup_add)) } },
    )
}
