/*
 * Adds one full-width grid item for the printer card and gives it a click handler that picks an
 * action from the permission, saved-printer and connection states.
 */
package io.github.elbetor.xyprt.ui.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.State

import io.github.elbetor.xyprt.ble.PrinterState
import io.github.elbetor.xyprt.data.SavedPrinter
import io.github.elbetor.xyprt.ui.components.BlePermissionState

/**
 * 构建首页打印机概览卡片项。
 *
 * 卡片显示连接状态和已保存打印机名称；点击时按蓝牙权限、保存记录和连接状态决定请求权限、重连或打开设置。
 */
internal fun LazyGridScope.printerOverviewItem(
    vm: HomeViewModel,
    blePermission: BlePermissionState,
    printerState: State<PrinterState>,
    savedPrinter: State<SavedPrinter?>,
    onOpenSettings: () -> Unit
) {
    item(span = { GridItemSpan(maxLineSpan) }) {
        // needsBluetoothAuthorization uses the same condition as the first click branch, so the
        // prompt shown matches what a click does.
        PrinterOverviewCard(
            state = printerState.value,
            savedPrinterName = savedPrinter.value?.name,
            needsBluetoothAuthorization = !blePermission.granted && savedPrinter.value != null,
            onManage = onOpenSettings,
            onClick = {
                when {
                    // Checked first, so a missing permission with a saved printer asks for
                    // permission before any reconnect.
                    !blePermission.granted && savedPrinter.value != null ->
                        blePermission.request()
                    // Reconnects only from Disconnected; any other state, or no saved printer,
                    // opens settings.
                    savedPrinter.value != null && printerState.value is PrinterState.Disconnected ->
                        vm.connectSaved()
                    else -> onOpenSettings()
                }
            }
        )
    }
}
