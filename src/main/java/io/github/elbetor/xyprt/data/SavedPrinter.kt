package io.github.elbetor.xyprt.data

import kotlinx.serialization.Serializable

/** 上次连接的打印机，启动后可直接重连。 */
@Serializable
data class SavedPrinter(val name: String, val address: String)
