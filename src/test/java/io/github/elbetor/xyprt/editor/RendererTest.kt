/*
 * Checks LabelRenderer under Robolectric: how tall the rendered mono image is for auto and fixed
 * label lengths, and that barcodes are drawn from their data. decode turns a MonoImage back into
 * pixels and reads it with ZXing, so a barcode test passes only when a scanner can read the dots.
 */
package io.github.elbetor.xyprt.editor

import com.google.zxing.*
import com.google.zxing.common.HybridBinarizer
import io.github.elbetor.xyprt.model.*
import io.github.elbetor.xyprt.printer.MonoImage
import io.github.elbetor.xyprt.render.LabelRenderer
import kotlin.math.roundToInt
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RendererTest {
    companion object {
        fun decode(m: MonoImage): String {
            // A black dot becomes opaque black and any other dot becomes -1, which is opaque
            // white.
            val px = IntArray(m.black.size) { if (m.black[it]) 0xFF000000.toInt() else -1 }
            // The width is fixed at 384 columns, so black must hold 384 times height entries.
            val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(384, m.height, px)))
            return MultiFormatReader().decode(bitmap, mapOf(DecodeHintType.TRY_HARDER to true)).text
        }
    }

    private fun label(vararg e: LabelElement, spec: LabelSpec = LabelSpec()) = LabelTemplate("d", "d", spec, e.toList())

    @Test fun labelLength() {
        val text = TextElement("a", 0f, 100f, "x")
        // With auto length, the height is the text's top of 100, plus its measured height rounded,
        // plus 24 more dots.
        assertEquals((100 + LabelRenderer.measure(text).height).roundToInt() + 24, LabelRenderer.renderMono(label(text)).height)
        assertEquals(144, LabelRenderer.height(label(TableElement("t", 0f, 0f, width = 200f, height = 40f, rotation = 90))))
        // A fixed 30 mm length gives 240 rows, at 8 dots per mm, whatever the content is.
        assertEquals(240, LabelRenderer.renderMono(label(text, spec = LabelSpec(autoLength = false, lengthMm = 30))).height)
    }

    @Test fun barcodesFromTheirData() {
        val code = BarcodeElement("b", 20f, 20f, "ABC-123", Symbology.CODE_128, 300f, 80f)
        assertEquals("ABC-123", decode(LabelRenderer.renderMono(label(code))))
        // Data that CODE_128 cannot hold gives an all-white image, and the render does not throw.
        assertTrue(LabelRenderer.renderMono(label(code.copy(data = "标签"))).black.none { it })
    }
}
