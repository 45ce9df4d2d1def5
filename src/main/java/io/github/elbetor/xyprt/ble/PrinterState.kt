/*
 * PrinterManager publishes exactly one of these at a time through a StateFlow; Ready and Printing
 * carry the printer's name.
 */
package io.github.elbetor.xyprt.ble

/** 打印机连接状态，界面按它显示。 */
sealed interface PrinterState {
    data object Disconnected : PrinterState
    data class Connecting(val name: String) : PrinterState
    data class Ready(val name: String, val battery: Int?) : PrinterState
    data class Printing(val name: String, val progress: Float) : PrinterState
    data class Error(val message: String) : PrinterState
}
