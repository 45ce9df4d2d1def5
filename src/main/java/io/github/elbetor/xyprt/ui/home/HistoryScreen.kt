package io.github.elbetor.xyprt.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import io.github.elbetor.xyprt.AppContainer
import io.github.elbetor.xyprt.R

/** 打印历史：全部打印记录，最新的在前。 */
@Composable
fun HistoryScreen(container: AppContainer, onBack: () -> Unit) {
    val history by container.history.state.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.history_title)) },
                navigationIcon = { IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回") } },
            )
        },
    ) { padding ->
        LazyColumn(Modifier.padding(padding)) {
            if (history.isEmpty()) item { ListItem({ Text(stringResource(R.string.history_empty)) }) }
            items(history) { HistoryRow(it) }
        }
    }
}
