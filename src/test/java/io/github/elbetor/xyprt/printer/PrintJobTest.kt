/*
 * Plain JVM tests for turning a MonoImage into a printer byte job, splitting a payload into
 * chunks, and reading status replies. has and endsWith search the raw job for Protocol command
 * sequences. rasterHeight reads the image height from the header that follows RASTER_GS_V0.
 */
package io.github.elbetor.xyprt.printer

import io.github.elbetor.xyprt.ble.PrinterConnection
import io.github.elbetor.xyprt.ble.StatusClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PrintJobTest {
    /**
     * Tries every start offset and is true if part occurs anywhere in the array.
     */
    private fun ByteArray.has(part: ByteArray) = (0..size - part.size).any { i -> part.indices.all { this[i + it] == part[it] } }
    /**
     * Compares the trailing bytes with the given parts joined in order.
     */
    private fun ByteArray.endsWith(vararg parts: ByteArray) = takeLast(parts.sumOf { it.size }) == parts.flatMap { it.toList() }
    private fun rasterHeight(job: ByteArray): Int {
        val i = (0..job.size - 4).first { i -> Protocol.RASTER_GS_V0.indices.all { job[i + it] == Protocol.RASTER_GS_V0[it] } } + 4
        // The height is little-endian in the header bytes at offsets 2 and 3. For example, 300 is
        // stored as 0x2C then 0x01, giving 44 + 256.
        return (job[i + 2].toInt() and 0xff) + (job[i + 3].toInt() and 0xff) * 256
    }
    /**
     * A blank image of the given height with a single black dot in column 0 of row.
     */
    private fun inked(height: Int, row: Int) = MonoImage.blank(height).apply { setBlack(0, row) }

    @Test fun feedsOver255DotsAreSplit() {
        val job = PrintJobBuilder.buildJob(inked(300, 0), MediaType.DIE_CUT, feedBeforeDots = 600)
        // 600 feed dots do not fit one command: 255 + 255 + 90, all sent before the raster.
        assertTrue(job.has(Protocol.feedDots(255) + Protocol.feedDots(255) + Protocol.feedDots(90) + Protocol.RASTER_GS_V0))
    }

    @Test fun dieCutKeepsHeightAndFormFeedsContinuousIsTrimmedAndFed() {
        val dieCut = PrintJobBuilder.buildJob(inked(400, 99), MediaType.DIE_CUT)
        // Die-cut keeps the full height even though only row 99 is inked, and ends with a form
        // feed.
        assertEquals(400, rasterHeight(dieCut))
        assertTrue(dieCut.endsWith(Protocol.FORM_FEED, Protocol.PRINT_END))
        val continuous = PrintJobBuilder.buildJob(inked(400, 99), MediaType.CONTINUOUS)
        // Continuous paper trims after the last inked row, 99. The 100 rows plus 24 give 124,
        // followed by a 100-dot feed instead of a form feed.
        assertEquals(124, rasterHeight(continuous))
        assertTrue(continuous.endsWith(Protocol.feedDots(100), Protocol.PRINT_END))
        assertFalse(continuous.has(Protocol.FORM_FEED))
        // A blank image and a 40-row image both come out at 64 rows, the least height seen here.
        assertEquals(64, rasterHeight(PrintJobBuilder.buildJob(MonoImage.blank(400), MediaType.CONTINUOUS)))
        assertEquals(64, rasterHeight(PrintJobBuilder.buildJob(inked(40, 39), MediaType.CONTINUOUS)))
    }

    @Test fun chunksCoverThePayloadInOrder() {
        val payload = ByteArray(1000) { it.toByte() }
        val chunks = Chunker.chunk(payload, 182)
        // 1000 bytes are 5 × 182 plus a final 90.
        assertEquals(listOf(182, 182, 182, 182, 182, 90), chunks.map { it.size })
        assertEquals(payload.toList(), chunks.flatMap { it.toList() })
        // An empty payload gives no chunks at all.
        assertEquals(0, Chunker.chunk(ByteArray(0), 20).size)
    }

    private fun status(vararg reply: Int) = StatusClient(object : PrinterConnection {
        // Answers every query with the given bytes, whatever the command is.
        override suspend fun query(command: ByteArray) = ByteArray(reply.size) { reply[it].toByte() }
    })

    @Test fun batteryTakesTheFirstByteThatIsAPercentage() = runBlocking {
        assertEquals(80, status(0x02, 80).batteryPercent())
        assertEquals(64, status(0x05, 0xC8, 0x40).batteryPercent())
        assertEquals(5, status(0x05, 0xC8, 0xC8).batteryPercent())
        // 0xC8 is 200, which is outside 0 to 100, so a reply made only of it has no battery value.
        assertNull(status(0xC8).batteryPercent())
        assertNull(status().batteryPercent())
        // An empty reply gives null for battery and false for initialize.
        assertFalse(status().initialize())
    }
}
