/*
 * Tests the about dialog, the update check, and backup export and import under Robolectric. Each
 * test instance starts a local UpdateServer that advertises VERSION_CODE + 1 and puts its url in
 * the URL system property before the activity launches; stop closes the server and clears the
 * property. Backup actions go through menu, which opens the about dialog, then the backup entry
 * and an item, and answers the file picker with a file Uri. Importing into an app that already has
 * documents asks whether to add or replace, and choose waits for that question.
 */
package io.github.elbetor.xyprt.info

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.app.Activity
import android.app.LocaleManager
import android.content.Intent
import android.net.Uri
import android.os.LocaleList
import androidx.compose.ui.semantics.SemanticsActions.OnClick
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import io.github.elbetor.xyprt.BuildConfig.VERSION_CODE
import io.github.elbetor.xyprt.BuildConfig.VERSION_NAME
import io.github.elbetor.xyprt.MainActivity
import io.github.elbetor.xyprt.R
import io.github.elbetor.xyprt.ble.PrinterState.Ready
import io.github.elbetor.xyprt.data.*
import io.github.elbetor.xyprt.model.*
import io.github.elbetor.xyprt.stubs.*
import io.github.elbetor.xyprt.ui.info.currentAppLanguageTag
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InfoTest {
    /**
     * Set at construction, before the rule launches the activity, so the app's update check reads
     * this url.
     */
    private val server = UpdateServer(VERSION_CODE + 1, "9.9.9").also { System.setProperty(URL, it.url) }
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val a get() = rule.activity
    private val c get() = a.container
    private val names get() = c.templates.state.value.map { it.name }
    private val info get() = rule.onNodeWithContentDescription("关于")

    @After fun stop() = server.close().also { System.clearProperty(URL) }

    private fun str(id: Int, vararg args: Any) = a.getString(id, *args)
    /**
     * Idles the main looper on each poll so that posted work and toasts run. It fails after 5
     * seconds.
     */
    private fun wait(cond: () -> Boolean) = rule.waitUntil(5000) { ShadowLooper.idleMainLooper(); cond() }
    private fun toasted(id: Int) = wait { ShadowToast.getTextOfLatestToast() == str(id) }
    private fun dot() = info.onSiblings() // the red dot: no children, no click
        .filter(SemanticsMatcher("dot") { it.children.isEmpty() && OnClick !in it.config }).fetchSemanticsNodes().isNotEmpty()
    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    private fun menu(item: Int, file: File) {
        info.performClick()
        rule.onNodeWithContentDescription("备份").performClick()
        tap(str(item))
        val sa = shadowOf(a)
        // Hands the picker result to the activity with the chosen file's Uri.
        sa.receiveResult(sa.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }
    private fun tmp(text: String) = File.createTempFile("backup", "").apply { writeText(text) }
    private fun importFile(text: String = BACKUP) = menu(R.string.backup_import, tmp(text))
    /** Answers the replace-or-add question, which comes once the file is read off the main thread. */
    private fun choose(id: Int) {
        wait { rule.onAllNodesWithText(str(R.string.backup_replace_title)).fetchSemanticsNodes().isNotEmpty() }
        tap(str(id))
    }
    /**
     * Seeds one document with id a, the same id that BACKUP's document uses.
     */
    private fun seed() = c.templates.update { listOf(LabelTemplate("a", "旧文档", LabelSpec())) }

    @Test fun aboutShowsNameAndVersion() {
        info.performClick()
        // Requires the app name to appear inside a dialog, not just anywhere on screen.
        rule.onNode(hasText(str(R.string.app_name)) and hasAnyAncestor(isDialog())).assertExists()
        rule.onNodeWithText(str(R.string.about_version, VERSION_NAME)).assertExists()
    }

    @Test fun updateDotShowsUntilSeenAlsoAfterRelaunch() {
        // The update check runs in the background, and the dot appears once the server's newer
        // version is found.
        wait { dot() }
        info.performClick()
        rule.onNodeWithText("有新版本：9.9.9").assertExists()
        // Closing the dialog marks the version as seen.
        tap("关闭")
        assertFalse(dot())
        rule.activityRule.scenario.recreate()
        // After the activity is recreated, waits for the check to finish again before asserting
        // that the dot stays off.
        wait { c.updates.latestName.value != null }
        assertFalse(dot())
    }

    @Test fun olderOrNoServerGivesNoUpdate() {
        val older = UpdateServer(VERSION_CODE - 1, "1.2.2")
        // The second url belongs to a server that is already closed, so the check must fail
        // without reporting anything.
        for (url in listOf(older.url, UpdateServer(VERSION_CODE + 1, "x").apply { close() }.url)) {
            System.setProperty(URL, url)
            val checker = UpdateChecker(a)
            runBlocking { checker.check() }
            assertFalse(checker.unseen.value)
            assertNull(checker.latestName.value)
        }
        older.close()
    }

    @Test fun exportWritesPackage() {
        seed()
        c.history.update { listOf(PrintHistoryEntry("打印记录", 1L, 30, 2)) }
        c.savedPrinter.update { SavedPrinter("P1", ADDR) }
        // Sets the app locale to de so that the backup records it as its language.
        a.getSystemService(LocaleManager::class.java)!!.applicationLocales = LocaleList.forLanguageTags("de")
        val out = tmp("")
        menu(R.string.backup_export, out)
        toasted(R.string.backup_ok)
        val text = out.readText()
        // Each piece must appear in the exported text. On failure, the message shows the whole
        // text.
        listOf("旧文档", "打印记录", ADDR, "\"language\":\"de\"").forEach { assertTrue(text, it in text) }
        tap("关闭")
        // A missing directory makes the export fail with the failure toast.
        menu(R.string.backup_export, File("/no/such/dir/backup"))
        toasted(R.string.backup_failed)
    }

    @Test fun importIntoEmptyAppRunsAtOnceAndReconnects() {
        FakePrinter(ADDR, "P1").install(a)
        shadowOf(a.application).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT)
        importFile()
        toasted(R.string.backup_ok)
        // On an empty app there is no question: the document, the language and the saved printer
        // are applied at once.
        assertEquals(listOf("导入的"), names)
        assertEquals("de", currentAppLanguageTag(a))
        // The saved printer from the backup reconnects to Ready through the fake device at ADDR.
        wait { c.printer.state.value is Ready }
    }

    @Test fun importWithContentAsksToAddOrReplace() {
        seed()
        importFile()
        // Adding keeps the old document first and appends the imported one.
        choose(R.string.backup_add)
        wait { names == listOf("旧文档", "导入的") }
        // Both documents came in with id a, yet they end up with distinct ids.
        assertEquals(2, c.templates.state.value.distinctBy { it.id }.size)
        tap("关闭")
        importFile()
        choose(R.string.backup_replace)
        wait { names == listOf("导入的") }
    }

    @Test fun nonBackupFileChangesNothing() {
        seed()
        importFile("""{"formatVersion":1,"name":"x","spec":{}}""")
        // The question is still asked for this file. Only after replace does the import fail,
        // leaving the list unchanged.
        choose(R.string.backup_replace)
        toasted(R.string.backup_failed)
        assertEquals(listOf("旧文档"), names)
    }

    companion object {
        const val URL = "xyprt.update.url"
        const val ADDR = "AA:BB:CC:DD:EE:FF"
        /**
         * One document, an empty history, a printer at ADDR and language de, which the import
         * tests check after restoring.
         */
        const val BACKUP = """{"documents":[{"id":"a","name":"导入的","spec":{}}],"history":[],
            "printer":{"name":"P1","address":"$ADDR"},"language":"de"}"""
    }
}
