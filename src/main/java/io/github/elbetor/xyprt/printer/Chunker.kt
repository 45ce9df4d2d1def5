/*
 * Splits a payload into consecutive slices of at most chunkSize bytes, keeping order; an empty
 * payload gives an empty list.
 */
package io.github.elbetor.xyprt.printer

object Chunker {
    fun chunk(payload: ByteArray, chunkSize: Int): List<ByteArray> {
        require(chunkSize > 0) { "chunkSize must be positive" }
        if (payload.isEmpty()) return emptyList()
        // Ceiling division sizes the list: 10 bytes with chunkSize 4 gives slices of 4, 4 and 2.
        return buildList((payload.size + chunkSize - 1) / chunkSize) {
            var offset = 0
            while (offset < payload.size) {
                val end = minOf(offset + chunkSize, payload.size)
                add(payload.copyOfRange(offset, end))
                offset = end
            }
        }
    }
}
