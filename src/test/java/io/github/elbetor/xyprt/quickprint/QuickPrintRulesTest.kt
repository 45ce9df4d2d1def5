/*
 * Tests quick print rules under Robolectric. It covers how crop rectangles are normalized, that
 * each dither mode and adjustment changes the output dots, and removing red and blue ink. It also
 * checks that the to-do renderer draws one box per item, and that a cancelled runQuickPrint leaves
 * the preview and busy flag of a newer render alone.
 */
package io.github.elbetor.xyprt.quickprint

import android.graphics.*
import androidx.compose.runtime.mutableStateOf
import io.github.elbetor.xyprt.printer.MonoImage
import io.github.elbetor.xyprt.printer.dither.DitherMode
import io.github.elbetor.xyprt.ui.quickprint.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QuickPrintRulesTest {
    @Test fun cropRectNormalizedOrdersClampsAndKeepsMinimum() {
        // Left and right are swapped into order and top and bottom are clamped to 0..1, so (0.9,
        // 1.2, 0.1, -0.5) becomes (0.1, 0, 0.9, 1).
        assertEquals(CropRect(0.1f, 0f, 0.9f, 1f), CropRect(0.9f, 1.2f, 0.1f, -0.5f).normalized())
        // A zero-wide, 0.005-tall box grows to the 0.1 minimum in both directions.
        val thin = CropRect(0.5f, 0.99f, 0.5f, 0.995f).normalized(0.1f)
        assertEquals(0.1f, thin.right - thin.left, 1e-4f)
        // At the bottom edge it grows upward so that bottom stays at 1 and top becomes 0.9.
        assertEquals(1f, thin.bottom, 1e-4f)
        assertEquals(0.9f, thin.top, 1e-4f)
    }

    @Test fun everyModeAndSettingChangesTheDots() {
        val img = Bitmap.createBitmap(384, 48, Bitmap.Config.ARGB_8888)
        for (x in 0 until 384) for (y in 0 until 48) { // a ramp over white, black and a faint step
            // The top half is a left-to-right gray ramp from 0 to 255. The bottom half is three
            // 128-wide bands at 255, 0 and 40.
            val g = if (y < 24) x * 255 / 383 else intArrayOf(255, 0, 40)[x / 128]
            img.setPixel(x, y, Color.rgb(g, g, g))
        }
        val dots = { a: QuickImageAdjustments -> QuickPrintRenderer.toMono(img, a).black.toList() }
        val fs = QuickImageAdjustments(DitherMode.FLOYD_STEINBERG)
        val outline = fs.copy(mode = DitherMode.OUTLINE)
        // The dither modes must give four distinct dot patterns.
        assertEquals(4, DitherMode.entries.map { dots(fs.copy(mode = it)) }.toSet().size)
        // Each tweak on its own must change the Floyd-Steinberg result.
        listOf(fs.copy(threshold = 60), fs.copy(contrast = 80), fs.copy(invert = true)).forEach { assertTrue(dots(fs) != dots(it)) }
        // Each outline setting must change the outline result.
        listOf(outline.copy(outlineSensitivity = 90), outline.copy(outlineThickness = 3), outline.copy(outlineMethod = OutlineMethod.SHAPES),
            outline.copy(outlineSmooth = true)).forEach { assertTrue(dots(outline) != dots(it)) }
    }

    @Test fun toMonoRemovesRedAndBlueInkOnlyWhenAsked() {
        val page = Bitmap.createBitmap(384, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        Canvas(page).apply {
            // Red, blue and black bands cover x 0–100, 100–200 and 200–300; the rest stays white.
            drawRect(0f, 0f, 100f, 30f, Paint().apply { color = Color.rgb(220, 30, 40) })
            drawRect(100f, 0f, 200f, 30f, Paint().apply { color = Color.rgb(20, 40, 200) })
            drawRect(200f, 0f, 300f, 30f, Paint().apply { color = Color.BLACK })
        }
        val kept = QuickPrintRenderer.toMono(page, QuickImageAdjustments())
        val clean = QuickPrintRenderer.toMono(page, QuickImageAdjustments(removeRedInk = true, removeBlueInk = true))
        // By default, colored ink prints as black dots.
        assertTrue(kept.isBlack(50, 10) && kept.isBlack(150, 10))
        assertFalse(clean.isBlack(50, 10) || clean.isBlack(150, 10))
        // Black ink survives removal, so only the colored bands are dropped.
        assertTrue(clean.isBlack(250, 10))
    }

    @Test fun todoDrawsOneBoxPerItem() {
        // An empty title and three items; the blank line between them adds no box.
        val list = QuickPrintRenderer.todo("", "买菜\n\n洗衣服\n读书")
        // Column x = 10, dark where the red channel is below 128.
        val column = (0 until list.height).map { Color.red(list.getPixel(10, it)) < 128 }
        // Counts light-to-dark steps down the column, one per box top.
        assertEquals(3, column.zipWithNext().count { (a, b) -> !a && b })
    }

    @Test fun aCancelledRenderLeavesPreviewAndFlagToTheNewerJob() = runBlocking {
        val mono = mutableStateOf<MonoImage?>(null)
        val rendering = mutableStateOf(false)
        val error = mutableStateOf<String?>(null)
        // Only mono, the text, rendering and error are shared between calls; every other input
        // gets fresh state.
        suspend fun render(text: String) = runQuickPrint(RuntimeEnvironment.getApplication(), mutableStateOf(SourceMode.TEXT),
            mutableStateOf(emptyList()), mono, mutableStateOf(text), mutableStateOf(QuickTextStyle()), mutableStateOf(""),
            mutableStateOf(""), mutableStateOf(false), rendering, error, mutableStateOf(QuickImageAdjustments()),
            mutableStateOf(false), mutableStateOf(CropRect()))
        val older = launch { render("你好") }
        // Waits until the older render has set its busy flag before cancelling it.
        while (!rendering.value) delay(1)
        older.cancel()
        val newer = MonoImage.blank(64).also { mono.value = it } // the newer job's preview, still rendering
        older.join()
        // The cancelled job must not replace the newer preview, clear the busy flag or set an
        // error.
        assertSame(newer, mono.value)
        assertTrue(rendering.value)
        assertNull(error.value)
        render(" ") // blank input clears the flag the cancelled render left
        assertFalse(rendering.value)
    }
}
