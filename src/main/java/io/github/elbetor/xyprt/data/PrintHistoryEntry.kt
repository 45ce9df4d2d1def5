package io.github.elbetor.xyprt.data

import kotlinx.serialization.Serializable

/** 一次打印：标题、时间、长度和份数。 */
@Serializable
data class PrintHistoryEntry(
    val title: String,
    val timeMillis: Long,
    val lengthMm: Int,
    val copies: Int,
)
