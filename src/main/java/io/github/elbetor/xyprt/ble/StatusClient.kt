package io.github.elbetor.xyprt.ble

import io.github.elbetor.xyprt.printer.Protocol
import java.nio.charset.Charset
import kotlinx.coroutines.delay

/**
 * High-level wrapper over the printer's request/response queries. Each query is sent through the
 * [PrinterConnection] and followed by a short pause before the next one.
 */
class StatusClient(private val connection: PrinterConnection) {

    /** Send the status query. A non-empty reply proves two-way traffic with the printer. */
    suspend fun initialize(): Boolean = query(Protocol.QUERY_STATUS)?.isNotEmpty() == true

    /**
     * Battery percent (0..100), or null if unknown.
     *
     * The byte's position in the response differs per firmware: some read the second byte,
     * some the last byte, and others the first. We check them in that order and return the
     * first value that is a real percentage (0..100).
     */
    suspend fun batteryPercent(): Int? {
        val reply = query(Protocol.QUERY_BATTERY) ?: return null
        if (reply.isEmpty()) return null
        val candidates = buildList {
            if (reply.size >= 2) add(reply[1].toInt() and 0xFF) // second byte
            add(reply.last().toInt() and 0xFF) // last byte
            add(reply.first().toInt() and 0xFF) // first byte
        }
        // For a reply 05 C8 40, the second byte (200) is out of range, so 64 from the last byte is
        // returned.
        return candidates.firstOrNull { it in 0..100 }
    }

    /** Printer model, firmware, serial and hardware strings. */
    suspend fun printerInfo(): PrinterInfo {
        val model = queryText(Protocol.QUERY_MODEL)
        val firmware = queryText(Protocol.QUERY_FIRMWARE)
        val serial = queryText(Protocol.QUERY_SERIAL)
        val hardware = queryText(Protocol.QUERY_HARDWARE)
        return PrinterInfo(model, firmware, serial, hardware)
    }

    private suspend fun queryText(cmd: ByteArray): String? {
        val reply = query(cmd) ?: return null
        // If the GB18030 charset isn't available, the bytes are decoded as UTF-8 instead.
        val decoded = runCatching { String(reply, Charset.forName("GB18030")) }.getOrElse { String(reply, Charsets.UTF_8) }
        return decoded.replace("\u0000", "").trim().ifEmpty { null }
    }

    private suspend fun query(cmd: ByteArray): ByteArray? {
        // Any exception from the connection, or an empty reply, becomes null, so callers can't
        // tell a failure from no answer.
        val reply = runCatching { connection.query(cmd) }.getOrNull()?.takeIf { it.isNotEmpty() }
        // The pause runs even after a failed query, spacing queries at least 30 ms apart.
        delay(30)
        return reply
    }
}
