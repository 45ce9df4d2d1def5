package io.github.elbetor.xyprt.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.elbetor.xyprt.R
import io.github.elbetor.xyprt.ble.PrinterState
import io.github.elbetor.xyprt.data.PrintHistoryEntry
import io.github.elbetor.xyprt.model.LabelTemplate
import java.text.SimpleDateFormat
import java.util.Date

/** 打印机概览：连接状态和已保存的打印机名称。 */
@Composable
internal fun PrinterOverviewCard(
    state: PrinterState,
    savedPrinterName: String?,
    needsBluetoothAuthorization: Boolean,
    onManage: () -> Unit,
    onClick: () -> Unit,
) {
    val status = when {
        needsBluetoothAuthorization -> "需要蓝牙权限，点按授权"
        state is PrinterState.Connecting -> "正在连接 ${state.name}"
        state is PrinterState.Ready -> "已连接 ${state.name}" + (state.battery?.let { " · 电量 $it%" } ?: "")
        state is PrinterState.Printing -> "正在打印 ${(state.progress * 100).toInt()}%"
        state is PrinterState.Error -> "出错：${state.message}"
        savedPrinterName != null -> "$savedPrinterName 未连接，点按重连"
        else -> "未连接打印机"
    }
    Card(onClick, Modifier.fillMaxWidth()) {
        Row(Modifier.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("打印机", style = MaterialTheme.typography.titleMedium)
                Text(status, style = MaterialTheme.typography.bodySmall)
            }
            TextButton(onManage) { Text("设置") }
        }
    }
}

@Composable
internal fun QuickActionCard(title: String, summary: String, iconRes: Int, onClick: () -> Unit, highlighted: Boolean = false) {
    val colors = if (highlighted) CardDefaults.cardColors(MaterialTheme.colorScheme.primaryContainer) else CardDefaults.cardColors()
    Card(onClick, Modifier.fillMaxWidth(), colors = colors) {
        Column(Modifier.padding(16.dp)) {
            Icon(painterResource(iconRes), contentDescription = null, tint = Color.Unspecified)
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(summary, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
internal fun QuickActionWideCard(title: String, summary: String, iconRes: Int, onClick: () -> Unit) {
    Card(onClick, Modifier.fillMaxWidth()) {
        Row(Modifier.padding(16.dp), Arrangement.spacedBy(12.dp), Alignment.CenterVertically) {
            Icon(painterResource(iconRes), contentDescription = null, tint = Color.Unspecified)
            Column {
                Text(title, style = MaterialTheme.typography.titleMedium)
                Text(summary, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

@Composable
internal fun SectionHeader(title: String, subtitle: String? = null, actionText: String? = null, onActionClick: () -> Unit = {}) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            subtitle?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        }
        actionText?.let { TextButton(onActionClick) { Text(it) } }
    }
}

/** 没有文档（或没有匹配的文档）时的占位卡片。 */
@Composable
internal fun EmptyDocumentsCard(isFiltering: Boolean, onCreate: () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp).fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(if (isFiltering) "没有匹配的文档" else "还没有文档")
            Button(onCreate) { Text("新建文档") }
        }
    }
}

@Composable
internal fun RecentPrintPanel(entries: List<PrintHistoryEntry>, onOpenHistory: () -> Unit) {
    Card(onOpenHistory, Modifier.fillMaxWidth()) { entries.forEach { HistoryRow(it) } }
}

/** 一条打印记录：标题，下面是时间、长度和份数。 */
@Composable
internal fun HistoryRow(entry: PrintHistoryEntry) {
    val time = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(entry.timeMillis))
    ListItem(
        headlineContent = { Text(entry.title) },
        supportingContent = { Text(stringResource(R.string.history_meta, time, entry.lengthMm, entry.copies)) },
    )
}

/** 文档卡片：点按打开；星标收藏；菜单里编辑、复制、导出、删除。 */
@Composable
internal fun TemplateCard(
    template: LabelTemplate,
    modifier: Modifier,
    onOpen: () -> Unit,
    onDuplicate: () -> Unit,
    onEdit: () -> Unit,
    onDuplicateNamed: () -> Unit,
    onDelete: () -> Unit,
    onExport: () -> Unit,
    onFavorite: () -> Unit,
) {
    var menu by remember { mutableStateOf(false) }
    val spec = template.spec
    Card(onOpen, modifier) {
        Column(Modifier.padding(start = 16.dp, top = 12.dp)) {
            Text(template.name, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(if (spec.autoLength) "${spec.widthMm} mm · 自动长度" else "${spec.widthMm} × ${spec.lengthMm} mm")
            Row {
                IconButton(onFavorite) {
                    if (template.favorite) Icon(Icons.Filled.Star, "取消收藏") else Icon(Icons.Outlined.StarBorder, "收藏")
                }
                Spacer(Modifier.weight(1f))
                Box {
                    IconButton({ menu = true }) { Icon(Icons.Filled.MoreVert, "更多") }
                    DropdownMenu(menu, { menu = false }) {
                        listOf("编辑" to onEdit, "复制" to onDuplicate, "复制为副本" to onDuplicateNamed, "导出" to onExport, "删除" to onDelete)
                            .forEach { (text, action) -> DropdownMenuItem({ Text(text) }, { menu = false; action() }) }
                    }
                }
            }
        }
    }
}
