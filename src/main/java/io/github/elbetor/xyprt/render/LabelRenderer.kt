/*
 * Draws templates on an Android Canvas in dot units and turns the result into a 1-bit image for
 * printing. height finds how long an auto-length label must be from each element's rotated bounds.
 * render paints the elements in list order onto a white bitmap, and renderMono renders 384 dots
 * wide and thresholds the result. Images and icons are dithered one element at a time into
 * black-on-transparent bitmaps before drawing.
 */
package io.github.elbetor.xyprt.render

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.Base64
import android.util.SizeF
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import io.github.elbetor.xyprt.model.BarcodeElement
import io.github.elbetor.xyprt.model.FrameElement
import io.github.elbetor.xyprt.model.FrameStyle
import io.github.elbetor.xyprt.model.IconElement
import io.github.elbetor.xyprt.model.ImageElement
import io.github.elbetor.xyprt.model.LabelElement
import io.github.elbetor.xyprt.model.LabelTemplate
import io.github.elbetor.xyprt.model.Symbology
import io.github.elbetor.xyprt.model.TableElement
import io.github.elbetor.xyprt.model.TextElement
import io.github.elbetor.xyprt.printer.MonoImage
import io.github.elbetor.xyprt.printer.dither.Dither
import io.github.elbetor.xyprt.printer.dither.DitherMode
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/** 按打印点（8 点/毫米）绘制标签：画布、预览和打印用同一套绘制。 */
object LabelRenderer {
    /** 自动长度时内容下方留白（点）。 */
    private const val MARGIN = 24

    /** 元素未旋转时的宽高（点）。 */
    fun measure(element: LabelElement): SizeF = when (element) {
        is TextElement -> {
            // Width is the widest line and height is the line count times the font spacing; empty
            // text still counts as one line of zero width.
            val p = textPaint(element)
            val lines = element.text.split('\n')
            SizeF(lines.maxOf { p.measureText(it) }, lines.size * p.fontSpacing)
        }
        is ImageElement -> SizeF(element.printWidth, element.printWidth * element.height / element.width.coerceAtLeast(1))
        is BarcodeElement -> SizeF(element.width, element.height)
        is TableElement -> SizeF(element.width, element.height)
        is IconElement -> SizeF(element.size, element.size)
        is FrameElement -> SizeF(element.width, element.height)
    }

    /** 标签长度（点）：固定长度，或自动长度时内容底边加留白。 */
    fun height(template: LabelTemplate): Int {
        // Fixed lengths are clamped to 1..65535 dots.
        if (!template.spec.autoLength) return template.spec.lengthPx.coerceIn(1, 65535)
        val bottom = template.elements.maxOfOrNull { e ->
            val s = measure(e)
            val r = Math.toRadians(e.rotation.toDouble())
            // Centre y plus half the height of the rotated bounding box. Example: y 100, size
            // 100×20 and rotation 90 give 110 + 50 = 160.
            e.y + s.height / 2 + ((abs(sin(r)) * s.width + abs(cos(r)) * s.height) / 2).toFloat()
        } ?: 0f
        // With no elements, bottom is 0 and the result is 24 dots; the example above gives 184.
        return (bottom.roundToInt() + MARGIN).coerceIn(1, 65535)
    }

    /** 白底彩色位图，图片和符号已按各自的抖动方式转成黑白。 */
    fun render(template: LabelTemplate, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        // List order is paint order, so later elements cover earlier ones.
        template.elements.forEach { draw(canvas, it) }
        return bitmap
    }

    /** 打印用：384 点宽，深色为黑。 */
    fun renderMono(template: LabelTemplate): MonoImage {
        val h = height(template)
        val px = IntArray(384 * h)
        // The width is fixed at 384 whatever the spec width, and getPixels fills px row by row.
        render(template, 384, h).getPixels(px, 0, 384, 0, 0, 384, h)
        // Anti-aliased edges of text, lines and codes are cut at gray 128.
        return MonoImage(h, Dither.apply(Dither.luminance(px), 384, h, DitherMode.THRESHOLD))
    }

    private fun textPaint(e: TextElement) = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = e.fontSize }

    private fun draw(c: Canvas, e: LabelElement) {
        val s = measure(e)
        // Flooring the rounded sizes at 1 keeps bitmap creation from getting a zero dimension.
        val w = s.width.roundToInt().coerceAtLeast(1)
        val h = s.height.roundToInt().coerceAtLeast(1)
        val ink = Paint(Paint.ANTI_ALIAS_FLAG)
        c.save()
        // Rotation pivots on the element's centre in page coordinates and must come before
        // translate; after that the element draws from local (0, 0).
        c.rotate(e.rotation.toFloat(), e.x + s.width / 2, e.y + s.height / 2)
        c.translate(e.x, e.y)
        when (e) {
            is TextElement -> {
                val p = textPaint(e)
                // ascent is negative, so subtracting it puts the top of the first line at y = 0.
                e.text.split('\n').forEachIndexed { i, line -> c.drawText(line, 0f, i * p.fontSpacing - p.ascent(), p) }
            }
            is ImageElement -> {
                val bytes = Base64.decode(e.pngBase64, Base64.DEFAULT)
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let {
                    // The decoded PNG is scaled to the measured size before dithering; data that
                    // doesn't decode draws nothing.
                    c.drawBitmap(dithered(Bitmap.createScaledBitmap(it, w, h, true), e.dither), 0f, 0f, null)
                }
            }
            is BarcodeElement -> barcode(e, w, h)?.let { c.drawBitmap(it, null, RectF(0f, 0f, s.width, s.height), null) }
            is TableElement -> {
                ink.style = Paint.Style.STROKE
                ink.strokeWidth = 2f
                // Inset by half of the 2-dot stroke so the border stays inside the bounds.
                c.drawRect(1f, 1f, s.width - 1, s.height - 1, ink)
                // Example: 3 rows over a height of 144 put lines at 48 and 96.
                for (i in 1 until e.rows) c.drawLine(0f, s.height * i / e.rows, s.width, s.height * i / e.rows, ink)
                for (i in 1 until e.cols) c.drawLine(s.width * i / e.cols, 0f, s.width * i / e.cols, s.height, ink)
            }
            is IconElement -> {
                // The glyph bitmap is a square of side w, since measure gives size × size.
                val glyph = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888)
                ink.textSize = e.size * 0.8f
                ink.textAlign = Paint.Align.CENTER
                // Subtracting half of ascent plus descent centres the glyph vertically at size /
                // 2.
                Canvas(glyph).drawText(e.symbol, e.size / 2, e.size / 2 - (ink.ascent() + ink.descent()) / 2, ink)
                c.drawBitmap(dithered(glyph, e.dither), 0f, 0f, null)
            }
            is FrameElement -> if (e.style == FrameStyle.RECT) {
                ink.style = Paint.Style.STROKE
                ink.strokeWidth = e.strokeWidth
                val i = e.strokeWidth / 2
                // Inset by half the stroke so the stroke's outer edge meets the bounds.
                c.drawRect(i, i, s.width - i, s.height - i, ink)
            } else {
                // The line is a filled band strokeWidth tall, centred vertically; ink keeps its
                // default fill style here.
                c.drawRect(0f, (s.height - e.strokeWidth) / 2, s.width, (s.height + e.strokeWidth) / 2, ink)
            }
        }
        c.restore()
    }

    /** 黑点为黑，其余透明，不遮住下层。 */
    private fun dithered(src: Bitmap, mode: DitherMode): Bitmap {
        val px = IntArray(src.width * src.height)
        src.getPixels(px, 0, src.width, 0, 0, src.width, src.height)
        val black = Dither.apply(Dither.luminance(px), src.width, src.height, mode)
        val out = IntArray(px.size) { if (black[it]) Color.BLACK else Color.TRANSPARENT }
        return Bitmap.createBitmap(out, src.width, src.height, Bitmap.Config.ARGB_8888)
    }

    /** 由数据生成的真实二维码或 Code 128；数据无法编码时不画。 */
    private fun barcode(e: BarcodeElement, w: Int, h: Int): Bitmap? = runCatching {
        // QR data is encoded as UTF-8, and Code 128 gets no hints.
        val qr = e.symbology == Symbology.QR_CODE
        val m = MultiFormatWriter().encode(
            e.data,
            if (qr) BarcodeFormat.QR_CODE else BarcodeFormat.CODE_128,
            w,
            h,
            if (qr) mapOf(EncodeHintType.CHARACTER_SET to "UTF-8") else emptyMap(),
        )
        // Whatever the matrix size, the caller stretches the bitmap into the element's rect, and
        // any encoder exception makes the result null.
        val px = IntArray(m.width * m.height) { if (m[it % m.width, it / m.width]) Color.BLACK else Color.TRANSPARENT }
        Bitmap.createBitmap(px, m.width, m.height, Bitmap.Config.ARGB_8888)
    }.getOrNull()
}
