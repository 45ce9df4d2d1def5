/*
 * Drives MainActivity's home screen through Compose semantics under Robolectric, on a tall 400 by
 * 1600 dp configuration. Each test seeds or reads the container's template store directly and taps
 * nodes by their visible text or content description. It then checks both the screen and the
 * stored list. File pickers are answered by answer, which takes the activity's pending
 * started-for-result intent from the Robolectric shadow and returns a file Uri. That lets export
 * and import run against real files in the cache directory, and toasts are compared with string
 * resources.
 */
package io.github.elbetor.xyprt.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.AnnotatedString
import io.github.elbetor.xyprt.AppContainer
import io.github.elbetor.xyprt.DialogLayoutRule
import io.github.elbetor.xyprt.MainActivity
import io.github.elbetor.xyprt.R
import io.github.elbetor.xyprt.data.PrintHistoryEntry
import io.github.elbetor.xyprt.data.TemplateJson
import io.github.elbetor.xyprt.model.LabelSpec
import io.github.elbetor.xyprt.model.LabelTemplate
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class HomeTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val dialogs = DialogLayoutRule()
    /**
     * The getter runs on each use, so it always follows the current rule.activity.
     */
    private val c get() = rule.activity.container
    /**
     * Reads the template state afresh on each access, so assertions see changes made after earlier
     * taps.
     */
    private val stored get() = c.templates.state.value

    /**
     * Replaces the whole list, and each name also serves as that template's id.
     */
    private fun seed(vararg names: String) = c.templates.update { names.map { LabelTemplate(it, it, LabelSpec()) } }
    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * Clicks the first of possibly several nodes with this description, such as the per-card
     * buttons.
     */
    private fun tapDesc(d: String) = rule.onAllNodesWithContentDescription(d)[0].performClick()
    /**
     * Finds an editable node by the value it currently shows, such as 48 for the default width.
     */
    private fun field(text: String) = rule.onNode(hasSetTextAction() and hasText(text))
    /** Sets a field's text without focusing it: a focused cursor blinks forever and Compose never gets idle. */
    private fun SemanticsNodeInteraction.type(s: String) = performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString(s)) }
    /**
     * Opens the first card's overflow menu and then picks the item by its text.
     */
    private fun menu(item: String) { tapDesc("更多"); tap(item) }
    /**
     * Takes the home heading being gone while the name is shown as proof that the editor is open.
     */
    private fun inEditor(name: String) {
        rule.onNodeWithText("我的文档").assertDoesNotExist()
        rule.onNodeWithText(name).assertExists()
    }
    /** Answers the picker the app just started with a file. */
    private fun answer(file: File): Intent {
        // Must follow the tap that launched the picker, because nextStartedActivityForResult takes
        // that pending entry.
        val r = shadowOf(rule.activity).nextStartedActivityForResult
        shadowOf(rule.activity).receiveResult(r.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Lets the file read or write and the recomposition settle before the caller asserts.
        rule.waitForIdle()
        // Returns the picker intent so callers can check its action or suggested title.
        return r.intent
    }

    @Test fun listSearchClearAndEmptyCard() {
        rule.onNodeWithText("还没有文档").assertExists()
        tap("新建文档")
        rule.onNodeWithText("新建标签").assertExists()
        tap("取消")
        seed("Box", "Jar")
        rule.onNodeWithText("Box").assertExists()
        rule.onNodeWithText("Jar").assertExists()
        // The default LabelSpec is listed as 48 mm with automatic length on both cards.
        rule.onAllNodesWithText("48 mm · 自动长度").assertCountEquals(2)
        // The filter matches ignoring case: ja keeps Jar and hides Box.
        rule.onNode(hasSetTextAction()).type("ja")
        rule.onNodeWithText("Box").assertDoesNotExist()
        rule.onNodeWithText("Jar").assertExists()
        tapDesc("清除")
        rule.onNodeWithText("Box").assertExists()
        rule.onNode(hasSetTextAction()).type("zz")
        rule.onNodeWithText("没有匹配的文档").assertExists()
    }

    @Test fun newDocumentWithBlankNameIsStoredAndOpened() {
        tap("新建")
        tap("取消") // the header's 新建 opened the dialog
        tap("自由排版")
        // The width field starts at 48. Choosing fixed length then shows a length field that
        // starts at 40.
        field("48").type("30")
        tap("固定长度")
        field("40").type("20")
        tap("创建")
        // A name left blank falls back to the default_label_name resource.
        val name = rule.activity.getString(R.string.default_label_name)
        val t = stored.single()
        // LabelSpec(30, false, 20) means width 30 mm, auto length off, and length 20 mm.
        assertEquals(name to LabelSpec(30, false, 20), t.name to t.spec)
        inEditor(name)
    }

    @Test fun tappingACardOpensIt() {
        // Measures a node's width from its bounds in the root layout.
        val width = { t: String -> rule.onNodeWithText(t).fetchSemanticsNode().boundsInRoot.width }
        assertTrue(width("待办清单") > 1.8f * width("文字")) // the to-do card spans both grid columns
        seed("Box")
        tap("Box")
        inEditor("Box")
    }

    @Test fun editRenamesAndResizes() {
        seed("Box")
        menu("编辑")
        field("Box").type("Crate")
        field("48").type("0") // not a width: keeps 48
        tap("固定长度")
        tap("保存")
        // The id stays Box while only the name changes. The length keeps the field's default of
        // 40.
        assertEquals(LabelTemplate("Box", "Crate", LabelSpec(48, false, 40)), stored.single())
        // A fixed-length card shows width × length.
        rule.onNodeWithText("48 × 40 mm").assertExists()
    }

    @Test fun duplicateAndNamedDuplicate() {
        seed("Box")
        // A plain copy keeps the name, and the list now holds two entries named Box.
        menu("复制")
        assertEquals(listOf("Box", "Box"), stored.map { it.name })
        menu("复制为副本")
        // The named duplicate is placed first in the list, and its name comes from the
        // duplicate_name format.
        assertEquals(rule.activity.getString(R.string.duplicate_name, "Box"), stored.first().name)
        // The three entries have three distinct ids, so neither copy reuses Box's id.
        assertEquals(3, stored.map { it.id }.toSet().size)
    }

    @Test fun deleteAsksFirst() {
        seed("Box")
        menu("删除")
        // Cancelling the confirmation leaves the template stored.
        tap("取消")
        assertEquals(1, stored.size)
        menu("删除")
        rule.onNodeWithText("删除文档？").assertExists()
        tap("删除")
        assertEquals(0, stored.size)
        rule.onNodeWithText("还没有文档").assertExists()
    }

    @Test fun favoriteIsMarkedAndKept() {
        seed("Box")
        tapDesc("收藏")
        rule.onNodeWithContentDescription("取消收藏").assertExists()
        // A second AppContainer built on the same activity also sees the flag.
        assertTrue(AppContainer(rule.activity).templates.state.value.single().favorite)
        tapDesc("取消收藏")
        rule.onNodeWithContentDescription("收藏").assertExists()
        assertFalse(stored.single().favorite)
    }

    @Test fun exportWritesTheTemplateFile() {
        // Id b and name Box are kept apart, to show that the exported title uses the name.
        c.templates.update { listOf(LabelTemplate("b", "Box", LabelSpec(30, false, 20))) }
        menu("导出")
        val file = File(rule.activity.cacheDir, "picked.xyprt")
        // The suggested file name is the template name plus .xyprt, passed as EXTRA_TITLE.
        assertEquals("Box.xyprt", answer(file).getStringExtra(Intent.EXTRA_TITLE))
        // Reads the written file back with the same TemplateJson codec to confirm the name and
        // spec round-trip.
        val back = TemplateJson(c.json).decode(file.readText())
        assertEquals("Box" to LabelSpec(30, false, 20), back.name to back.spec)
        assertEquals(rule.activity.getString(R.string.toast_export_ok), ShadowToast.getTextOfLatestToast())
        menu("导出")
        // A path inside a missing directory makes the write fail, which shows the failure toast.
        answer(File("/no/such/dir/Box.xyprt"))
        assertEquals(rule.activity.getString(R.string.toast_export_failed), ShadowToast.getTextOfLatestToast())
    }

    @Test fun importAddsADocumentAndABadFileChangesNothing() {
        val good = File(rule.activity.cacheDir, "t.xyprt")
        good.writeText(TemplateJson(c.json).encode(LabelTemplate("x", "Imported", LabelSpec(30))))
        tapDesc("导入文件")
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, answer(good).action)
        assertEquals("Imported" to LabelSpec(30), stored[0].name to stored[0].spec)
        // The import gives the document a fresh id instead of the file's id x.
        assertNotEquals("x", stored[0].id)
        rule.onNodeWithText("Imported").assertExists()
        // Valid JSON without template fields is rejected, and the list keeps its single entry.
        val bad = File(rule.activity.cacheDir, "bad.json").apply { writeText("{\"hello\": 1}") }
        tapDesc("导入文件")
        answer(bad)
        assertEquals(1, stored.size)
        assertEquals(rule.activity.getString(R.string.toast_import_failed), ShadowToast.getTextOfLatestToast())
    }

    @Test fun recentPrintsAndHistoryScreen() {
        tapDesc("历史打印")
        rule.onNodeWithText(rule.activity.getString(R.string.history_empty)).assertExists()
        tapDesc("返回")
        // Three entries with copies 1 to 3. The home's recent section shows P2 but not P3.
        c.history.update { (1..3).map { PrintHistoryEntry("P$it", 0L, 30, it) } }
        rule.onNodeWithText("最近打印").assertExists()
        rule.onNodeWithText("P2").assertExists()
        rule.onNodeWithText("P3").assertDoesNotExist()
        // The full history screen, opened from 全部, lists P3 as well.
        tap("全部")
        rule.onNodeWithText(rule.activity.getString(R.string.history_title)).assertExists()
        rule.onNodeWithText("P3").assertExists()
    }
}
