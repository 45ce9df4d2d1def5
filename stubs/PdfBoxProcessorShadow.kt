// Stand-in for the platform's native PDF engine (pdfium under android.graphics.pdf.PdfProcessor), backed by Apache PDFBox.
package io.github.elbetor.xyprt.stubs

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.LoadParams
import android.graphics.pdf.RenderParams
import android.os.ParcelFileDescriptor
import java.awt.Color
import java.awt.RenderingHints
import java.awt.geom.AffineTransform
import java.awt.image.BufferedImage
import java.io.FileInputStream
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The app's real PdfRenderer code runs on it; use with @Config(shadows = [PdfBoxProcessorShadow::class]) and NATIVE graphics. */
@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
class PdfBoxProcessorShadow {
    private var doc: PDDocument? = null

    @Implementation fun __constructor__() {}

    @Implementation
    fun create(pfd: ParcelFileDescriptor, params: LoadParams?) {
        val input = FileInputStream(pfd.fileDescriptor)
        input.channel.position(0)
        // params is ignored, so no password from LoadParams is used. The platform renderer opens
        // protected documents with that password.
        doc = Loader.loadPDF(input.readAllBytes())
    }

    @Implementation fun getNumPages() = doc!!.numberOfPages

    @Implementation fun getPageWidth(page: Int) = doc!!.getPage(page).cropBox.width.toInt()

    @Implementation fun getPageHeight(page: Int) = doc!!.getPage(page).cropBox.height.toInt()

    @Implementation fun retainPage(page: Int) {}

    @Implementation fun releasePage(page: Int) {}

    /**
     * This stub always answers true. The platform's PdfRenderer.shouldScaleForPrinting reports the
     * document's own print-scaling preference.
     */
    @Implementation fun scaleForPrinting() = true

    @Implementation
    fun ensurePdfDestroyed() {
        doc?.close()
        doc = null
    }

    /** Draws the page over [dest] like pdfium: no background, page stretched to the clip unless a transform is given. */
    @Implementation
    fun renderPage(page: Int, dest: Bitmap, clip: Rect?, transform: Matrix?, params: RenderParams?, forms: Boolean) {
        val w = dest.width
        val h = dest.height
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        val g = img.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        g.background = Color(0, 0, 0, 0) // PDFBox clears with the background, black by default
        val area = clip ?: Rect(0, 0, w, h)
        g.setClip(area.left, area.top, area.width(), area.height())
        if (transform != null) {
            val v = FloatArray(9).also { transform.getValues(it) }
            g.transform(AffineTransform(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y], v[Matrix.MSKEW_X], v[Matrix.MSCALE_Y], v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]))
        } else {
            g.translate(area.left, area.top)
            g.scale(area.width() / getPageWidth(page).toDouble(), area.height() / getPageHeight(page).toDouble())
        }
        PDFRenderer(doc).renderPageToGraphics(page, g)
        g.dispose()
        val src = img.getRGB(0, 0, w, h, null, 0, w)
        val dst = IntArray(w * h).also { dest.getPixels(it, 0, w, 0, 0, w, h) }
        for (i in dst.indices) if (src[i] ushr 24 != 0) dst[i] = over(src[i], dst[i])
        dest.setPixels(dst, 0, w, 0, 0, w, h)
    }

    private fun over(s: Int, d: Int): Int {
        val sa = s ushr 24
        if (sa == 255) return s
        val da = d ushr 24
        val oa = sa + da * (255 - sa) / 255
        fun ch(shift: Int) = (((s shr shift) and 255) * sa + ((d shr shift) and 255) * da * (255 - sa) / 255) / maxOf(1, oa)
        return (oa shl 24) or (ch(16) shl 16) or (ch(8) shl 8) or ch(0)
    }
}
