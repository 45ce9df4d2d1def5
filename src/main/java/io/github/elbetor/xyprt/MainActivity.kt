/*
 * Creates the container, starts a background update check and shows a Compose UI whose screen is
 * picked by a single route string. Each screen gets the container and a callback that sets the
 * route back to home.
 */
package io.github.elbetor.xyprt

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import io.github.elbetor.xyprt.ui.editor.EditorScreen
import io.github.elbetor.xyprt.ui.home.HistoryScreen
import io.github.elbetor.xyprt.ui.home.HomeScreen
import io.github.elbetor.xyprt.ui.printer.PrinterSettingsScreen
import io.github.elbetor.xyprt.ui.quickprint.QuickPrintScreen
import io.github.elbetor.xyprt.ui.quickprint.SourceMode
import io.github.elbetor.xyprt.ui.theme.XyprtTheme
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    lateinit var container: AppContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new container, and with it new stores read from disk, is built on every onCreate,
        // including after recreation.
        container = AppContainer(this)
        // Runs in lifecycleScope, so the check is cancelled if the activity is destroyed first.
        lifecycleScope.launch { container.updates.check() }
        setContent { XyprtTheme { XyprtNavigation(container) } }
    }
}

/** 首页、编辑器、快速打印、打印历史和打印机设置之间的导航；返回键回到首页。 */
@Composable
private fun XyprtNavigation(container: AppContainer) {
    // rememberSaveable keeps the route across recreation; it is "home", "history", "printer",
    // "editor/<template id>" or "quick/<SourceMode name>".
    var route by rememberSaveable { mutableStateOf("home") }
    val home = { route = "home" }
    BackHandler(enabled = route != "home", onBack = home)
    when {
        route.startsWith("editor/") -> EditorScreen(container, route.removePrefix("editor/"), home)
        // The suffix is built from SourceMode.name, so valueOf finds it; any other suffix would
        // throw.
        route.startsWith("quick/") -> QuickPrintScreen(container, SourceMode.valueOf(route.removePrefix("quick/")), home)
        route == "history" -> HistoryScreen(container, home)
        route == "printer" -> PrinterSettingsScreen(container, home)
        else -> HomeScreen(
            container = container,
            onOpenTemplate = { route = "editor/$it" },
            onQuickPrint = { route = "quick/${it.name}" },
            onOpenSettings = { route = "printer" },
            onOpenHistory = { route = "history" },
        )
    }
}
