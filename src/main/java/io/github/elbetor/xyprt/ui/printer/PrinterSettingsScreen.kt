package io.github.elbetor.xyprt.ui.printer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.elbetor.xyprt.AppContainer
import io.github.elbetor.xyprt.ble.PrinterState
import io.github.elbetor.xyprt.ui.components.rememberWithBlePermissions

/** 打印机状态的一行文字。 */
internal fun printerStateText(state: PrinterState): String = when (state) {
    PrinterState.Disconnected -> "未连接"
    is PrinterState.Connecting -> "正在连接 ${state.name}…"
    is PrinterState.Ready -> "${state.name} 已就绪" + (state.battery?.let { " · 电量 $it%" } ?: "")
    is PrinterState.Printing -> "正在打印 ${(state.progress * 100).toInt()}%"
    is PrinterState.Error -> "出错：${state.message}"
}

/** 打印机设置：扫描并连接、状态、打印机信息、断开和忘记。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PrinterSettingsScreen(container: AppContainer, onBack: () -> Unit) {
    val printer = container.printer
    val state by printer.state.collectAsState()
    val found by printer.found.collectAsState()
    val info by printer.info.collectAsState()
    val saved by container.savedPrinter.state.collectAsState()
    val withPermissions = rememberWithBlePermissions()
    var scanned by remember { mutableStateOf(false) }
    var confirmForget by remember { mutableStateOf(false) }
    DisposableEffect(Unit) { onDispose { printer.stopScan() } }

    Scaffold(topBar = {
        TopAppBar(
            title = { Text("打印机设置") },
            navigationIcon = { IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回") } },
        )
    }) { padding ->
        LazyColumn(
            Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item { Text(printerStateText(state), style = MaterialTheme.typography.titleMedium) }
            saved?.let { p ->
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        if (state is PrinterState.Disconnected || state is PrinterState.Error) {
                            Button({ withPermissions { printer.connect(p.address, p.name) } }) { Text("连接") }
                        } else {
                            OutlinedButton(printer::disconnect) { Text("断开") }
                        }
                        TextButton({ confirmForget = true }) { Text("忘记") }
                    }
                }
            }
            info?.let { i ->
                val rows = listOf("型号" to i.model, "固件" to i.firmware, "序列号" to i.serial, "硬件" to i.hardware)
                items(rows) { (label, value) ->
                    ListItem(headlineContent = { Text(label) }, trailingContent = { Text(value ?: "—") })
                }
            }
            item {
                Button({ withPermissions { scanned = true; printer.startScan() } }) { Text("扫描打印机") }
            }
            if (scanned && found.isEmpty()) item { Text("未找到打印机") }
            items(found) { p ->
                ListItem(
                    headlineContent = { Text(p.name) },
                    supportingContent = { Text(p.address) },
                    modifier = Modifier.clickable { printer.connect(p.address, p.name) },
                )
            }
        }
    }
    if (confirmForget) {
        AlertDialog(
            onDismissRequest = { confirmForget = false },
            title = { Text("忘记这台打印机？") },
            text = { Text("将删除已保存的打印机，下次需要重新扫描连接。") },
            confirmButton = {
                TextButton({ confirmForget = false; printer.forget() }) { Text("忘记") }
            },
            dismissButton = { TextButton({ confirmForget = false }) { Text("取消") } },
        )
    }
}
