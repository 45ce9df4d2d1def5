package io.github.elbetor.xyprt.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.elbetor.xyprt.AppContainer
import io.github.elbetor.xyprt.R
import io.github.elbetor.xyprt.ble.PrinterState
import io.github.elbetor.xyprt.data.PrintHistoryEntry
import io.github.elbetor.xyprt.printer.MediaType
import io.github.elbetor.xyprt.printer.MonoImage
import io.github.elbetor.xyprt.printer.PrintJobBuilder
import io.github.elbetor.xyprt.ui.printer.printerStateText
import kotlinx.coroutines.launch

/** 打印面板：预览、份数、纸张类型和打印；打印成功后记入打印历史。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PrintSheet(container: AppContainer, title: String, render: suspend () -> MonoImage, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val state by container.printer.state.collectAsState()
    var mono by remember { mutableStateOf<MonoImage?>(null) }
    var copies by remember { mutableIntStateOf(1) }
    var media by remember { mutableStateOf(MediaType.DIE_CUT) }
    var message by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) { mono = render() }

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(
            Modifier.padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("打印标签", style = MaterialTheme.typography.titleLarge)
            mono?.let { MonoPaperPreview(mono = it, maxWidth = 300.dp, maxHeight = 240.dp) } ?: CircularProgressIndicator()
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("份数", Modifier.weight(1f))
                IconButton(onClick = { if (copies > 1) copies-- }) { Icon(Icons.Default.Remove, "-") }
                Text("$copies")
                IconButton(onClick = { copies++ }) { Icon(Icons.Default.Add, "+") }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("纸张")
                MediaType.entries.forEach { m ->
                    val label = if (m == MediaType.DIE_CUT) R.string.media_die_cut else R.string.media_continuous
                    FilterChip(selected = media == m, onClick = { media = m }, label = { Text(stringResource(label)) })
                }
            }
            Text(printerStateText(state))
            (state as? PrinterState.Printing)?.let { LinearProgressIndicator({ it.progress }, Modifier.fillMaxWidth()) }
            message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(
                onClick = {
                    val image = mono ?: return@Button
                    if (state !is PrinterState.Ready) {
                        message = context.getString(R.string.print_need_printer)
                        return@Button
                    }
                    message = null
                    scope.launch {
                        runCatching { container.printer.print(PrintJobBuilder.buildJob(image, media), copies) {} }
                            .onSuccess {
                                val entry = PrintHistoryEntry(title, System.currentTimeMillis(), image.height / 8, copies)
                                container.history.update { listOf(entry) + it }
                            }
                            .onFailure { message = it.message }
                    }
                },
                enabled = mono != null && state !is PrinterState.Printing,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("开始打印") }
        }
    }
}
