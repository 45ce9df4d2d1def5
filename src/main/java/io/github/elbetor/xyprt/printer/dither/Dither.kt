/*
 * Converts grayscale pixels to black/white flags by threshold, error diffusion or Sobel edges.
 * luminance feeds apply, and LabelRenderer uses both for the whole label and for individual images
 * and icons.
 */
package io.github.elbetor.xyprt.printer.dither

import kotlin.math.hypot

enum class DitherMode { THRESHOLD, FLOYD_STEINBERG, ATKINSON, OUTLINE }

/** 灰度（0 黑 .. 255 白，逐行）转黑白点，true 为黑。 */
object Dither {
    /** ARGB 像素转灰度，透明部分按白纸算。 */
    fun luminance(argb: IntArray): IntArray = IntArray(argb.size) {
        val c = argb[it]
        val a = (c ushr 24) and 0xFF
        // Example: a fully transparent pixel has a = 0 and yields 255, and black at half alpha (a
        // = 128) yields 127.
        val l = (299 * ((c shr 16) and 0xFF) + 587 * ((c shr 8) and 0xFF) + 114 * (c and 0xFF)) / 1000
        (l * a + 255 * (255 - a)) / 255
    }

    fun apply(
        gray: IntArray,
        width: Int,
        height: Int,
        mode: DitherMode,
        threshold: Int = 128,
        outlineSensitivity: Int = 50,
        outlineThickness: Int = 1,
    ): BooleanArray = when (mode) {
        DitherMode.THRESHOLD -> BooleanArray(gray.size) { gray[it] < threshold }
        DitherMode.FLOYD_STEINBERG -> diffuse(gray, width, height, threshold, FLOYD_STEINBERG, 16f)
        DitherMode.ATKINSON -> diffuse(gray, width, height, threshold, ATKINSON, 8f)
        DitherMode.OUTLINE -> outline(gray, width, height, outlineSensitivity, outlineThickness)
    }

    // (dx, dy, weight) triples
    private val FLOYD_STEINBERG = intArrayOf(1, 0, 7, -1, 1, 3, 0, 1, 5, 1, 1, 1)
    /**
     * Atkinson's six weights add up to 6 of 8, so a quarter of each error is discarded.
     */
    private val ATKINSON = intArrayOf(1, 0, 1, 2, 0, 1, -1, 1, 1, 0, 1, 1, 1, 1, 1, 0, 2, 1)

    private fun diffuse(gray: IntArray, w: Int, h: Int, threshold: Int, kernel: IntArray, divisor: Float): BooleanArray {
        // Float levels let accumulated error go below 0 or above 255 without clamping.
        val level = FloatArray(gray.size) { gray[it].toFloat() }
        val out = BooleanArray(gray.size)
        for (y in 0 until h) for (x in 0 until w) {
            val i = y * w + x
            out[i] = level[i] < threshold
            // Example: level 100 with threshold 128 turns black and leaves error 100, of which
            // 7/16, or 43.75, goes to the right neighbour under Floyd–Steinberg.
            val error = level[i] - if (out[i]) 0f else 255f
            for (k in kernel.indices step 3) {
                val nx = x + kernel[k]
                val ny = y + kernel[k + 1]
                // No kernel points upward, so only the column bounds and the lower-row bound need
                // checking.
                if (nx in 0 until w && ny < h) level[ny * w + nx] += error * kernel[k + 2] / divisor
            }
        }
        return out
    }

    /** Sobel 边缘；sensitivity 0..100 越大越能找到淡的边，thickness 为线宽（点）。 */
    private fun outline(gray: IntArray, w: Int, h: Int, sensitivity: Int, thickness: Int): BooleanArray {
        // Example: sensitivity 50 gives limit 240, 100 gives 40 and 0 gives 440.
        val limit = 40f + (100 - sensitivity.coerceIn(0, 100)) * 4f
        val edge = BooleanArray(gray.size)
        // The outermost rows and columns lack a full 3×3 neighbourhood and stay unmarked.
        for (y in 1 until h - 1) for (x in 1 until w - 1) {
            fun g(dx: Int, dy: Int) = gray[(y + dy) * w + x + dx]
            val gx = g(1, -1) + 2 * g(1, 0) + g(1, 1) - g(-1, -1) - 2 * g(-1, 0) - g(-1, 1)
            val gy = g(-1, 1) + 2 * g(0, 1) + g(1, 1) - g(-1, -1) - 2 * g(0, -1) - g(1, -1)
            edge[y * w + x] = hypot(gx.toFloat(), gy.toFloat()) > limit
        }
        val r = thickness - 1
        if (r <= 0) return edge
        // Dilates the edges by a square of side 2r+1, so thickness 2 marks every pixel within one
        // dot of an edge.
        return BooleanArray(gray.size) { i ->
            val x = i % w
            val y = i / w
            (-r..r).any { dy -> (-r..r).any { dx -> x + dx in 0 until w && y + dy in 0 until h && edge[(y + dy) * w + x + dx] } }
        }
    }
}
