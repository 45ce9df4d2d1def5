/*
 * Builds one print job as a byte array, first trimming images for continuous paper and packing the
 * raster. It then writes, in order, start and setup commands, a leading feed, a raster header with
 * the rows, and a media-specific ending.
 */
package io.github.elbetor.xyprt.printer

import java.io.ByteArrayOutputStream

object PrintJobBuilder {
    /**
     * Assembles the transport byte stream for one print job; feeds longer
     * than 255 dots are split into several feed commands.
     */
    fun buildJob(
        source: MonoImage,
        media: MediaType,
        feedBeforeDots: Int = 10,
        feedAfterDots: Int = 100,
    ): ByteArray {
        // Die-cut images keep their full height.
        val image = if (media == MediaType.CONTINUOUS) source.trimTrailingWhite() else source
        val packedRaster = ColumnPacker.packColumns(image)
        val out = ByteArrayOutputStream(packedRaster.size + 80)

        out.write(Protocol.PRINT_START)
        out.write(Protocol.PRINT_ENABLE_2)
        out.write(Protocol.density(1))
        out.write(Protocol.WAKEUP)

        writeFeed(out, feedBeforeDots.coerceAtLeast(0))

        out.write(Protocol.RASTER_GS_V0)
        out.write(48)
        out.write(0)
        // Height follows as two bytes, low first: 300 rows gives 44 then 1.
        out.write(image.height and 0xff)
        out.write((image.height shr 8) and 0xff)
        out.write(packedRaster)

        when (media) {
            MediaType.DIE_CUT -> out.write(Protocol.FORM_FEED)
            MediaType.CONTINUOUS -> writeFeed(out, feedAfterDots.coerceAtLeast(0))
        }
        out.write(Protocol.PRINT_END)

        return out.toByteArray()
    }

    private fun writeFeed(out: ByteArrayOutputStream, dots: Int) {
        var remaining = dots
        while (remaining > 0) {
            // A 600-dot feed becomes 255, 255 and 90; zero or negative writes nothing.
            val next = minOf(255, remaining)
            out.write(Protocol.feedDots(next))
            remaining -= next
        }
    }
}
