/*
 * Robolectric UI tests for the label editor opened from MainActivity. Each test replaces the
 * stored templates with one label named 测试标签 and opens it. It then drives the paper, toolbar and
 * sheets through Compose semantics and checks the element list read back from the container's
 * template store. Paper coordinates are written in a 384-unit width and scaled to the node's pixel
 * width. DialogLayoutRule keeps dialogs and sheets laid out so their nodes can be found.
 */
package io.github.elbetor.xyprt.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.test.espresso.Espresso
import io.github.elbetor.xyprt.AppContainer
import io.github.elbetor.xyprt.DialogLayoutRule
import io.github.elbetor.xyprt.MainActivity
import io.github.elbetor.xyprt.R
import io.github.elbetor.xyprt.model.*
import io.github.elbetor.xyprt.printer.dither.DitherMode
import io.github.elbetor.xyprt.render.LabelRenderer
import java.io.File
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class EditorTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val dialogs = DialogLayoutRule()
    /**
     * Reads the first stored template on every use, so assertions see what the editor has written.
     */
    private val doc get() = rule.activity.container.templates.state.value.first()
    private val els get() = doc.elements
    private val table = TableElement("t", 40f, 100f, 2, 2, 160f, 80f)
    private val text = TextElement("x", 16f, 16f, "甲")

    /**
     * Replaces all stored templates with a single one, so doc always refers to it, and opens that
     * label from the list by its name.
     */
    private fun open(vararg e: LabelElement, spec: LabelSpec = LabelSpec()) {
        rule.activity.container.templates.update { listOf(LabelTemplate("d", "测试标签", spec, e.toList())) }
        tap("测试标签")
    }
    private fun tap(t: String) = rule.onNodeWithText(t).performClick()
    private fun add(tile: String) { tap("插入"); tap(tile) }
    private fun back() { Espresso.pressBack(); rule.waitForIdle() }
    /**
     * Passes the block a converter from label units to node pixels; for example, x 192 maps to the
     * horizontal middle of the paper whatever its on-screen width.
     */
    private fun paper(block: TouchInjectionScope.((Float, Float) -> Offset) -> Unit) =
        rule.onNodeWithContentDescription("标签纸面").performTouchInput { block { x, y -> Offset(x, y) * (width / 384f) } }
    /**
     * After each tap the clock is advanced 400 ms before the next step runs.
     */
    private fun tapPaper(x: Float, y: Float) { paper { click(it(x, y)) }; rule.mainClock.advanceTimeBy(400) }
    /** 不取得焦点地输入：对话框里聚焦的输入框光标闪烁会让 Compose 一直不空闲。 */
    private fun SemanticsNodeInteraction.type(s: String) = performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString(s)) }
    /**
     * Counts black pixels when the element is rendered alone. It is used to check that each kind
     * draws something and to compare dither modes.
     */
    private fun ink(e: LabelElement) = LabelRenderer.renderMono(doc.copy(elements = listOf(e))).black.count { it }
    /**
     * 移到最上层 is present only while an element is selected, so its presence is the selection check.
     */
    private fun selected(yes: Boolean) = rule.onNodeWithText("移到最上层").run { if (yes) assertExists() else assertDoesNotExist() }

    /**
     * With a fixed 30 mm length the paper must show black pixels. Tapping the 30 mm label then
     * opens the dialog where the name and auto length are changed.
     */
    @Test fun openTitleMetaBack() {
        open(table, spec = LabelSpec(autoLength = false, lengthMm = 30))
        val shown = rule.onNodeWithContentDescription("标签纸面").captureToImage().toPixelMap()
        assertTrue((0 until shown.width).any { x -> (0 until shown.height).any { shown[x, it] == Color.Black } })
        tap("30 mm")
        rule.onNodeWithText("名称").type("新名字")
        tap("自动长度")
        tap("保存")
        assertEquals("新名字", doc.name)
        assertTrue(doc.spec.autoLength)
        rule.onNodeWithText("自动长度").assertExists()
        rule.onNodeWithContentDescription("返回").performClick()
        rule.onNodeWithContentDescription("标签纸面").assertDoesNotExist()
        rule.onNodeWithText("新名字").assertExists()
    }

    /**
     * Adds one element of each kind. The image comes back through a faked activity result carrying
     * a 40 by 20 PNG, and the drawing pad adds a second image element.
     */
    @Test fun addEachKind() {
        open()
        add("文字")
        rule.onNodeWithText("文字内容").type("标签")
        tap("添加")
        val png = File(rule.activity.cacheDir, "p.png")
        png.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(-16777216) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        add("图片")
        val r = shadowOf(rule.activity).nextStartedActivityForResult
        shadowOf(rule.activity).receiveResult(r.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // The picked image loads asynchronously, so the looper is idled until the element count
        // reaches 2.
        rule.waitUntil(5000) { ShadowLooper.idleMainLooper(); els.size == 2 }
        add("涂画")
        rule.onNodeWithContentDescription("涂画板").performTouchInput { swipe(Offset(10f, 10f), Offset(150f, 60f)) }
        tap("添加")
        add("二维码")
        rule.onNodeWithText("内容").type("https://example.org/标签")
        back()
        add("条码"); back()
        add("表格")
        add("边框")
        add("符号"); back()
        add("线条")
        assertEquals(listOf("文字", "图片", "图片", "二维码", "条码", "表格", "边框", "符号", "线条"), els.map { it.elementKind() })
        assertEquals(TextElement(els[0].id, 12f, 28f, "标签"), els[0])
        els.forEach { assertTrue(it.elementKind(), ink(it) > 0) }
        assertEquals(40, (els[1] as ImageElement).width)
        assertEquals(16f to 24f, els[2].x to els[2].y)
        val t = els[5] as TableElement
        // The frame added after the table wraps it with 8 units on each side. A table at (x, y)
        // sized w by h gives a frame at (x - 8, y - 8) sized w + 16 by h + 16.
        assertEquals(FrameElement(els[6].id, t.x - 8, t.y - 8, t.width + 16, t.height + 16), els[6])
        val qr = doc.copy(elements = listOf(els[3]))
        // The rendered QR element is decoded back to the typed URL.
        assertEquals("https://example.org/标签", RendererTest.decode(LabelRenderer.renderMono(qr)))
    }

    @Test fun gestures() {
        open(text, table)
        tapPaper(120f, 140f)
        selected(true)
        tapPaper(300f, 300f)
        selected(false)
        // The drag starts inside the table, which spans x 40 to 200. Moving 60 units should bring
        // x from 40 to about 100, and the range allows for touch slop.
        paper { swipe(it(120f, 140f), it(180f, 140f)) }
        assertTrue((els[1] as TableElement).x in 80f..100f)
        val x = els[1].x
        // Long press for 1000 ms, then drag. Afterwards the element with id t is last and more
        // than 20 units right of x, while a new element at index 1 keeps x.
        paper { down(it(x + 80, 140f)); advanceEventTime(1000); moveBy(it(30f, 0f)); moveBy(it(30f, 0f)); up() }
        assertEquals(listOf("x", "t"), listOf(els[0].id, els[2].id))
        assertEquals(x, els[1].x)
        assertTrue(els[2].x > x + 20)
        val t = els[2] as TableElement
        // Dragging from the table's bottom-right corner, at x + 160 and y 180, widens it past 180.
        paper { swipe(it(t.x + 160, 180f), it(t.x + 200, 200f)) }
        assertTrue((els[2] as TableElement).width > 180f)
        val s = LabelRenderer.measure(els[2])
        // Dragging from above the top centre of the table, at y 60, down to the right rotates it
        // to 90.
        paper { swipe(it(t.x + s.width / 2, 60f), it(t.x + s.width / 2 + 150, 100 + s.height / 2)) }
        assertEquals(90, els[2].rotation)
        // A fresh AppContainer reads the stored templates, showing the edits were persisted and
        // not only held in memory.
        assertEquals(els, AppContainer(rule.activity).templates.state.value.first().elements)
        // Double-tapping the text at (30, 30) opens its edit dialog. Confirmed 乙 is kept and
        // cancelled 丙 is dropped, so the text ends as 乙.
        val edit = { v: String, button: Int ->
            paper { doubleClick(it(30f, 30f)) }
            rule.onNodeWithText((els[0] as TextElement).text).type(v)
            tap(rule.activity.getString(button))
        }
        edit("乙", R.string.ui_editor_confirm)
        edit("丙", R.string.ui_editor_cancel)
        assertEquals("乙", (els[0] as TextElement).text)
    }

    @Test fun undoRedoOneStepPerGesture() {
        open(table)
        // Selects clickable nodes with neither text nor a content description, here the undo and
        // redo icons. bar[0] starts disabled because there is no history yet.
        val bar = rule.onAllNodes(hasClickAction() and !hasText("", true) and !hasContentDescription("", true))
        bar[0].assertIsNotEnabled()
        // A 500 ms swipe sends many move events, yet the single undo below restores the original
        // table.
        paper { swipe(it(120f, 140f), it(200f, 180f), 500) }
        val moved = els[0]
        bar[0].performClick()
        assertEquals(table, els[0])
        // The text buttons share the same history: after the undo, 撤销 is disabled and 重做 reapplies
        // the move.
        rule.onNodeWithText("撤销").assertIsNotEnabled()
        rule.onNodeWithText("重做").assertIsEnabled().performClick()
        assertEquals(moved, els[0])
        tap("撤销")
        // After undoing once more, bar[1] redoes the move.
        bar[1].performClick()
        assertEquals(moved, els[0])
    }

    @Test fun duplicateDeleteFrontBack() {
        open(table, text)
        tapPaper(120f, 140f)
        tap("复制")
        // The duplicate gets a new id and a 16-unit offset, so 40, 100 becomes 56, 116. It is
        // appended and stays selected, so the layer actions below apply to it. Index 0 is the
        // bottom layer and the last index is the top.
        assertEquals(table.copy(id = els[2].id, x = 56f, y = 116f), els[2])
        tap("移到最下层")
        assertEquals(listOf(els[0].id, "t", "x"), els.map { it.id })
        tap("移到最上层")
        assertEquals("t", els[0].id)
        tap("删除")
        assertEquals(listOf("t", "x"), els.map { it.id })
    }

    @Test fun layersSheet() {
        open(table, text)
        tap("图层")
        // The sheet lists the top layer first, so entry 2 (the text) is above entry 1 (the table).
        val top = rule.onNodeWithText("2. 文字 · 甲").fetchSemanticsNode().boundsInRoot.top
        assertTrue(top < rule.onNodeWithText("1. 表格").fetchSemanticsNode().boundsInRoot.top)
        // Tapping a row selects that element and closes the sheet, so 删除 then removes the table.
        tap("1. 表格")
        rule.onNodeWithText("1. 表格").assertDoesNotExist()
        tap("删除")
        assertEquals(listOf("x"), els.map { it.id })
    }

    @Test fun propertiesSheet() {
        open(text, BarcodeElement("b", 20f, 80f, width = 80f, height = 80f), table.copy(x = 120f), IconElement("i", 300f, 80f, size = 64f),
            FrameElement("f", 20f, 200f, 300f, 60f))
        fun edit(x: Float, y: Float, block: () -> Unit) { tapPaper(x, y); tap("属性"); block(); back() }
        edit(30f, 30f) { rule.onNodeWithText("文字").type("新"); rule.onNodeWithText("字号").type("40") }
        edit(60f, 120f) { rule.onNodeWithText("内容").type("AB-1"); tap("Code 128") }
        // Typing 0 columns after 4 is not applied; the assertion below expects 4 columns.
        edit(200f, 140f) { rule.onNodeWithText("行数").type("5"); rule.onNodeWithText("列数").type("4"); rule.onNodeWithText("列数").type("0") }
        edit(330f, 110f) { rule.onNodeWithText("符号").type("♥"); tap(rule.activity.getString(R.string.dither_outline)) }
        edit(30f, 230f) { tap("横线") }
        assertEquals(TextElement("x", 16f, 16f, "新", 40f), els[0])
        assertEquals(BarcodeElement("b", 20f, 80f, "AB-1", Symbology.CODE_128, 80f, 80f), els[1])
        assertEquals(5 to 4, (els[2] as TableElement).run { rows to cols })
        val icon = IconElement("i", 300f, 80f, "♥", 64f, DitherMode.OUTLINE)
        assertEquals(icon, els[3])
        // The outline dither inks fewer pixels than threshold for the same icon.
        assertTrue(ink(icon) < ink(icon.copy(dither = DitherMode.THRESHOLD)))
        assertEquals(FrameStyle.LINE_H, (els[4] as FrameElement).style)
        // Selects the table at x 120 again and deletes it from the properties sheet, leaving 4
        // elements with the sheet closed.
        tapPaper(200f, 140f)
        tap("属性")
        tap("删除元素")
        assertEquals(4, els.size)
        rule.onNodeWithText("删除元素").assertDoesNotExist()
    }

    /**
     * A table added, then the label closed and reopened, is still listed in the layers sheet and
     * present in a fresh AppContainer's store.
     */
    @Test fun changesAreStored() {
        open()
        add("表格")
        rule.onNodeWithContentDescription("返回").performClick()
        tap("测试标签")
        tap("图层")
        rule.onNodeWithText("1. 表格").assertExists()
        assertEquals(els, AppContainer(rule.activity).templates.state.value.first().elements)
    }
}
