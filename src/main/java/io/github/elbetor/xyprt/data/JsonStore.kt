/*
 * Holds one serialisable value in a StateFlow, loaded from its file at construction and rewritten
 * on each writing update.
 */
package io.github.elbetor.xyprt.data

import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/** 一个值存成应用目录里的一个 JSON 文件；读不出的文件当作默认值。 */
class JsonStore<T>(
    private val file: File,
    private val json: Json,
    private val serializer: KSerializer<T>,
    default: T,
) {
    /**
     * Any read or decode failure, including a missing file, falls back to default.
     */
    private val _state = MutableStateFlow(
        runCatching { json.decodeFromString(serializer, file.readText()) }.getOrDefault(default),
    )
    val state: StateFlow<T> = _state.asStateFlow()

    /** write = false 只改内存中的值（例如拖动途中），之后的一次 update 会一并写入文件。 */
    @Synchronized
    fun update(write: Boolean = true, transform: (T) -> T) {
        val next = transform(_state.value)
        // The file is written before the state changes, so if writing throws, the in-memory value
        // stays as it was.
        if (write) file.writeText(json.encodeToString(serializer, next))
        _state.value = next
    }
}
