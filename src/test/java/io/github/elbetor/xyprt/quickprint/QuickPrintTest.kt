/*
 * Drives MainActivity's quick-print screen end to end under Robolectric through Compose semantics.
 * Each test taps mode buttons, feeds a source (typed text, picked pictures, a generated PDF, or a
 * camera photo written through the app's FileProvider) and checks the length the preview reports.
 * Pickers and the camera are answered by taking the activity's next started-for-result intent from
 * its shadow and delivering RESULT_OK, so the tap that starts one must come before answer. The
 * expected lengths assume output 384 dots wide at 8 dots per mm, with a 16-dot gap between stacked
 * pieces, as the worked numbers below show.
 */
package io.github.elbetor.xyprt.quickprint

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.*
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.core.content.FileProvider
import io.github.elbetor.xyprt.MainActivity
import io.github.elbetor.xyprt.stubs.PdfBoxProcessorShadow
import java.io.File
import org.apache.pdfbox.pdmodel.*
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class QuickPrintTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Re-reads the activity container's document state on each access, so it sees saves made after
     * the test began.
     */
    private val docs get() = rule.activity.container.documents.state.value

    /**
     * Each poll first idles the main looper, so work posted there runs before cond is checked;
     * this gives up after 15 s.
     */
    private fun waitFor(cond: () -> Boolean) = rule.waitUntil(15000) { ShadowLooper.idleMainLooper(); cond() }
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun tap(text: String, sub: Boolean = false) = rule.onNodeWithText(text, substring = sub).performClick()
    /**
     * Takes the first node whose text contains the length marker and joins all its digits, so "约
     * 13 mm" gives 13; with no such node it gives null.
     */
    private fun mm() = rule.onAllNodesWithText("约 ", substring = true).fetchSemanticsNodes().firstOrNull()
        ?.config?.get(SemanticsProperties.Text)?.first()?.text?.filter { it.isDigit() }?.toInt()
    private fun waitMm(n: Int) = waitFor { mm() == n }
    private fun slide(label: String, value: Float) =
        rule.onNodeWithContentDescription(label).performSemanticsAction(SemanticsActions.SetProgress) { it(value) }

    /**
     * The photo sources are filled with DKGRAY (red 0x44), which lets the camera test detect the
     * picture by a low red value.
     */
    private fun dark(w: Int, h: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }
    /**
     * The file is named by its size, so asking for the same size again overwrites the same file.
     */
    private fun picture(w: Int, h: Int) = Uri.fromFile(File(rule.activity.cacheDir, "p$w-$h.png")
        .also { f -> f.outputStream().use { dark(w, h).compress(Bitmap.CompressFormat.PNG, 100, it) } })

    /** Answers the picker or camera the app just started. */
    private fun answer(data: Intent?) {
        rule.waitForIdle()
        // This consumes the queued intent; if nothing was started, r is null and the next line
        // throws.
        val r = shadowOf(rule.activity).nextStartedActivityForResult
        shadowOf(rule.activity).receiveResult(r.intent, Activity.RESULT_OK, data)
        rule.waitForIdle()
    }

    /** Takes a 200×100 photo: the camera writes it through the app's FileProvider. */
    private fun takePhoto() {
        // The provider's path cache is static: drop the previous test's cache dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Looks up the provider by its authority with meta-data, so the created FileProvider reads
        // the app's path configuration and can accept the camera's EXTRA_OUTPUT Uri.
        val info = rule.activity.packageManager.resolveContentProvider("io.github.elbetor.xyprt.fileprovider", PackageManager.GET_META_DATA)
        Robolectric.buildContentProvider(FileProvider::class.java).create(info)
        tap("拍照")
        rule.waitForIdle()
        // This only peeks at the intent, because answer below still has to consume it.
        val out = shadowOf(rule.activity).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        rule.activity.contentResolver.openOutputStream(out)!!.use { dark(200, 100).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        answer(null)
    }

    @Test fun textPreviewFollowsStyleSheetAndBlankShowsEmptyCard() {
        tap("文字")
        rule.onNode(hasSetTextAction()).performTextInput("你好 quick")
        waitFor { mm() != null }
        val small = mm()!!
        tap("文字设置", sub = true)
        slide("字号", 96f)
        // A 96 font size must give a longer strip than the default.
        waitFor { (mm() ?: 0) > small }
        rule.onNode(hasSetTextAction()).performTextReplacement("  ")
        // Whitespace-only text counts as empty: the empty card appears and no length is shown.
        waitFor { shown("文字：还没有可打印的内容") && mm() == null }
    }

    @Test fun todoRendersChecklistAndBlankItemsShowEmptyCard() {
        tap("待办清单")
        rule.onNodeWithText("标题").performTextInput("周末")
        rule.onNodeWithText("待办事项，每行一项").performTextInput("买菜")
        waitFor { mm() != null }
        val one = mm()!!
        // The blank middle line is dropped, so two items must still make the strip longer than
        // one.
        rule.onNodeWithText("待办事项，每行一项").performTextReplacement("买菜\n\n洗衣服")
        waitFor { (mm() ?: 0) > one }
        rule.onNodeWithText("待办事项，每行一项").performTextReplacement(" \n ")
        waitFor { shown("待办：还没有可打印的内容") }
    }

    @Test fun imagesStackAtFullWidthAndScaleChangesResult() {
        tap("图片")
        answer(Intent().apply { clipData = ClipData.newRawUri(null, picture(100, 50)).apply { addItem(ClipData.Item(picture(60, 30))) } })
        // (192 + 16 + 192) = 400 dots / 8 = 50 mm.
        waitMm(50) // two 384×192 images and a 16-dot gap
        tap("调整", sub = true)
        slide("缩放", 50f)
        // At 50% each image is 96 rows: 96 + 16 + 96 = 208 dots / 8 = 26 mm.
        waitMm(26)
        // Turned upright, each image is 192 dots wide and 384 rows: 384 + 16 + 384 = 784 dots / 8
        // = 98 mm.
        tap("旋转 0°")
        waitMm(98) // both turned upright: 384 rows each at half width
        rule.onNodeWithContentDescription("去除红笔").assertExists()
    }

    /**
     * Lets the app's PdfRenderer run on PDFBox instead of pdfium.
     */
    @Test @Config(shadows = [PdfBoxProcessorShadow::class])
    fun pdfRendersPagesAndAutoCropTrimsMargins() {
        val file = File(rule.activity.cacheDir, "a.pdf")
        PDDocument().use { d ->
            repeat(2) { PDPageContentStream(d, PDPage(PDRectangle(200f, 100f)).also(d::addPage)).use { it.addRect(50f, 40f, 100f, 20f); it.fill() } }
            d.save(file)
        }
        tap("PDF")
        answer(Intent().setData(Uri.fromFile(file)))
        waitFor { mm() != null }
        // Cropped pages are 100×20 scaled to 384 wide, so 76.8 rows each: 2 × 76.8 + 16 ≈ 169.6
        // dots ≈ 21.2 mm, and the range allows for rounding.
        assertTrue(mm()!! in 21..22) // only each page's 100×20 pt box, at full width, stacked
        // Auto crop starts on, since the first length is the trimmed one, so this click turns it
        // off.
        rule.onNodeWithContentDescription("自动裁掉白边").performClick()
        // Each whole page is 192 rows: 192 + 16 + 192 = 400 dots / 8 = 50 mm.
        waitMm(50) // the whole 2:1 pages
        tap("调整", sub = true)
        rule.onNodeWithContentDescription("去除红笔").assertDoesNotExist() // photo sources only
    }

    @Test fun cameraPhotoRendersTheAppliedCrop() {
        takePhoto()
        val editor = rule.onNodeWithContentDescription("裁切照片")
        // The sample point, a quarter of the way across and halfway down, lands inside the fitted
        // photo once it is drawn.
        waitFor { editor.captureToImage().asAndroidBitmap().run { Color.red(getPixel(width / 4, height / 2)) < 100 } } // photo shown
        editor.performTouchInput {
            // Mirrors a fit-inside layout: the 200×100 photo scaled to fit and centred, so this
            // swipe drags the bottom-right corner along the photo's bottom row to its middle.
            val scale = minOf(width / 200f, height / 100f)
            val left = (width - 200 * scale) / 2
            val bottom = (height + 100 * scale) / 2 - 1
            swipe(Offset(left + 200 * scale - 1, bottom), Offset(left + 100 * scale, bottom), 300)
        }
        tap("应用裁切")
        waitMm(48) // the left half, 100×100, at full width
        tap("裁切")
        tap("重置")
        tap("应用裁切")
        // Reset restores the whole 200×100 photo: 192 rows / 8 = 24 mm.
        waitMm(24)
    }

    @Test fun savedDocumentsAndLeavingCameraSavesPhotoFirst() {
        takePhoto()
        rule.activity.onBackPressedDispatcher.onBackPressed() // closes the crop editor
        // An uncropped photo: 200×100 at 384 wide is 192 rows, or 24 mm.
        waitMm(24)
        // A second back leaves the camera screen; the photo must already be stored as a document
        // once the home screen is back.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        waitFor { docs.size == 1 && shown("待办清单") }
        assertTrue(File(docs[0].files.single()).length() > 0)
        tap("文字")
        rule.onNode(hasSetTextAction()).performTextInput("购物清单")
        tap("保存到应用")
        waitFor { shown("已保存 2") }
        // The newest document is listed first.
        assertEquals(listOf("TEXT", "CAMERA"), docs.map { it.mode })
        tap("已保存 2")
        // Reopening the saved camera document restores the same 24 mm photo.
        tap("拍照 1")
        waitMm(24)
    }

    @Test fun previewShowsLengthAndUnreadableSourceShowsError() {
        tap("图片")
        answer(Intent().setData(picture(384, 100)))
        // 100 rows / 8 = 12.5 mm, shown as 13.
        waitFor { shown("约 13 mm") } // 100 rows, rounded up to whole mm
        tap("已选 1 张，重新选择")
        // A .png file that holds text cannot be decoded, so an error replaces both the length and
        // the preview.
        answer(Intent().setData(Uri.fromFile(File(rule.activity.cacheDir, "x.png").apply { writeText("no image") })))
        waitFor { shown("无法读取图片") && mm() == null }
        rule.onNodeWithContentDescription("打印预览").assertDoesNotExist()
    }
}
