package io.github.elbetor.xyprt.printer

/** 1-bit image stored as one boolean per pixel; true prints black. */
class MonoImage(val height: Int, val black: BooleanArray) {
    val width: Int get() = 384

    init {
        // Height is written as two bytes in the raster header, so it must stay below 65536.
        require(height in 1 until 65536) {
            "Document height must be 1..65535 dots, was $height"
        }
        require(black.size == width * height) {
            "Pixel buffer does not fit: ${black.size} instead of ${width * height}"
        }
    }

    fun isBlack(x: Int, y: Int): Boolean = black[y * width + x]

    fun setBlack(x: Int, y: Int) {
        // Out-of-range coordinates are ignored rather than thrown.
        if (x !in 0 until width || y !in 0 until height) return
        black[y * width + x] = true
    }

    /** Drops trailing blank rows, keeping a bottom margin and a minimum height. */
    fun trimTrailingWhite(bottomMarginDots: Int = 24, minimumHeightDots: Int = 64): MonoImage {
        var lastContentRow = -1
        for (y in height - 1 downTo 0) {
            val rowStart = y * width
            if ((0 until width).any { x -> black[rowStart + x] }) {
                lastContentRow = y
                break
            }
        }

        val trimmedHeight = if (lastContentRow < 0) {
            minimumHeightDots
        } else {
            // Ink ending on row 99 with a 24-dot margin gives 124 rows, then clamped to
            // minimum..height; an image shorter than the minimum is padded with white to it.
            lastContentRow + 1 + bottomMarginDots
        }.coerceIn(minimumHeightDots, maxOf(height, minimumHeightDots))

        return if (trimmedHeight == height) {
            this
        } else {
            // Rows are stored one after another, so truncating the buffer keeps the top
            // trimmedHeight rows.
            MonoImage(trimmedHeight, black.copyOf(width * trimmedHeight))
        }
    }

    companion object {
        fun blank(height: Int): MonoImage = MonoImage(height, BooleanArray(height * 384))
    }
}
