/*
 * Packs a MonoImage row by row, eight horizontal dots per byte, with a bit set for each black dot.
 */
package io.github.elbetor.xyprt.printer

object ColumnPacker {
    fun packColumns(image: MonoImage): ByteArray {
        // With the fixed 384-dot width, each row takes 48 bytes.
        val bytesPerRow = image.width / 8
        val packed = ByteArray(image.height * bytesPerRow)
        var writeOffset = 0

        repeat(image.height) { y ->
            var dotX = 0
            while (dotX < image.width) {
                var byte = 0
                repeat(8) { bit ->
                    if (image.isBlack(dotX + bit, y)) {
                        // The leftmost dot maps to 0x80 and the eighth to 0x01.
                        byte = byte or (0x80 ushr bit)
                    }
                }
                packed[writeOffset++] = byte.toByte()
                dotX += 8
            }
        }

        return packed
    }
}
