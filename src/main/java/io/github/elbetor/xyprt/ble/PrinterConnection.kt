/*
 * Lets status queries depend on one suspend call rather than on BLE code.
 */
package io.github.elbetor.xyprt.ble

/** 与打印机的问答通道：发送一条命令，返回打印机的回复（超时为 null）。 */
interface PrinterConnection {
    suspend fun query(command: ByteArray): ByteArray?
}
