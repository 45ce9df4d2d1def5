/*
 * End-to-end printer flows under Robolectric: scanning and connecting from settings, showing
 * device info, disconnecting and forgetting, and the home card's permission and reconnect prompts.
 * It also covers printing from the editor and from quick print. A FakePrinter installed into the
 * activity answers the Bluetooth traffic and records each job as rows of dots. The print tests
 * compare those rows with LabelRenderer or QuickPrintRenderer output. Permissions are granted
 * through the application's shadow, and waitFor idles the main looper while it polls.
 */
package io.github.elbetor.xyprt.printer

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import androidx.compose.ui.test.hasAnyAncestor
import androidx.lifecycle.Lifecycle
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import io.github.elbetor.xyprt.MainActivity
import io.github.elbetor.xyprt.ble.PrinterState
import io.github.elbetor.xyprt.data.SavedPrinter
import io.github.elbetor.xyprt.model.LabelSpec
import io.github.elbetor.xyprt.model.LabelTemplate
import io.github.elbetor.xyprt.model.TextElement
import io.github.elbetor.xyprt.render.LabelRenderer
import io.github.elbetor.xyprt.ui.quickprint.QuickPrintRenderer
import io.github.elbetor.xyprt.ui.quickprint.QuickTextStyle
import io.github.elbetor.xyprt.ui.quickprint.SourceMode
import io.github.elbetor.xyprt.ui.quickprint.defaultAdjustments
import io.github.elbetor.xyprt.stubs.FakePrinter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class PrinterTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val c get() = rule.activity.container
    /**
     * A new fake per test instance, so its recorded jobs and write count start empty.
     */
    private val printer = FakePrinter()
    private val saved get() = c.savedPrinter.state.value

    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    private fun waitFor(cond: () -> Boolean) = rule.waitUntil(5000) { ShadowLooper.idleMainLooper(); cond() }
    private fun waitText(text: String) = waitFor { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Row-major booleans over the fixed 384-dot width, in the same shape as the fake's recorded
     * jobs.
     */
    private fun rows(m: MonoImage) = List(m.height) { y -> List(384) { m.isBlack(it, y) } }
    private fun connect() {
        printer.install(rule.activity)
        grant()
        // Connects through the container directly, skipping the settings screen.
        c.printer.connect(printer.address, printer.name)
        waitFor { c.printer.state.value is PrinterState.Ready }
    }
    private fun quickText(text: String) {
        tap("文字")
        rule.onNode(hasSetTextAction()).performTextInput(text)
        // Polls until 打印 is enabled. assertIsEnabled throws until then, and runCatching turns that
        // into a boolean.
        waitFor { rule.onNodeWithText("打印").runCatching { assertIsEnabled() }.isSuccess }
        tap("打印")
    }
    private fun grant() = shadowOf(rule.activity.application).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT)

    @Test fun settingsScanConnectInfoDisconnectAndForget() {
        printer.install(rule.activity)
        grant()
        tap("未连接打印机")
        tap("扫描打印机")
        tap("XY-P1")
        // Once connected, the name, ready state and 80% battery show, and the picked printer is
        // saved.
        waitText("XY-P1 已就绪 · 电量 80%")
        assertEquals(SavedPrinter("XY-P1", printer.address), saved)
        // The serial number and the model, firmware and hardware strings appear once the device
        // info has been read.
        waitText("XY2024000123")
        listOf("LP-384", "1.0.3", "HW-B").forEach { rule.onNodeWithText(it).assertExists() }
        tap("断开")
        rule.onNodeWithText("未连接").assertExists()
        tap("忘记")
        // Cancelling the forget dialog keeps the saved printer.
        tap("取消")
        assertEquals("XY-P1", saved?.name)
        tap("忘记")
        // Clicks the dialog's own 忘记 button, not the one on the settings screen.
        rule.onNode(hasText("忘记") and hasAnyAncestor(isDialog())).performClick()
        assertNull(saved)
    }

    @Test fun homeCardAsksForPermissionThenReconnectsSavedPrinter() {
        printer.install(rule.activity)
        c.savedPrinter.update { SavedPrinter("XY-P1", printer.address) }
        tap("需要蓝牙权限，点按授权")
        val request = shadowOf(rule.activity).lastRequestedPermission
        assertTrue(BLUETOOTH_CONNECT in request.requestedPermissions)
        grant()
        // IntArray(2) is all zeros, which is PERMISSION_GRANTED for both requested permissions.
        rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2))
        tap("XY-P1 未连接，点按重连")
        waitText("已连接 XY-P1 · 电量 80%")
    }

    @Test fun homeCardSeesPermissionGrantedElsewhere() {
        c.savedPrinter.update { SavedPrinter("XY-P1", printer.address) }
        waitText("需要蓝牙权限，点按授权")
        grant() // in the system settings (or another screen's request); then the app is in front again
        // Stepping back to STARTED and then on to RESUMED runs the resume path, where the card
        // picks up the new grant.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        waitText("XY-P1 未连接，点按重连")
    }

    @Test fun printFromEditorSendsEachCopyAndAddsHistory() {
        connect()
        val t = LabelTemplate("t1", "Box", LabelSpec(), listOf(TextElement("e1", 16f, 16f, "Hello")))
        c.templates.update { listOf(t) }
        tap("Box")
        tap("打印")
        // Raises the copy count to 2 before starting.
        rule.onNodeWithContentDescription("+").performClick()
        tap("开始打印")
        waitFor { c.history.state.value.isNotEmpty() }
        val expected = LabelRenderer.renderMono(t)
        // Two jobs, each exactly the rows of the template's own render.
        assertEquals(List(2) { rows(expected) }, printer.jobs.map { job -> job.map { it.toList() } })
        assertEquals(listOf("Box" to 2), c.history.state.value.map { it.title to it.copies })
        // The recorded length in mm is the dot height divided by 8.
        assertEquals(expected.height / 8, c.history.state.value[0].lengthMm)
        assertTrue(c.printer.state.value is PrinterState.Ready)
    }

    @Test fun printFromQuickPrintOnContinuousPaperSendsTrimmedRows() {
        connect()
        quickText("Hi")
        tap("连续纸")
        tap("开始打印")
        waitFor { c.history.state.value.isNotEmpty() }
        val mono = QuickPrintRenderer.toMono(QuickPrintRenderer.text("Hi", QuickTextStyle()), defaultAdjustments(SourceMode.TEXT))
        // On continuous paper the sent rows are the preview image with its trailing white rows
        // trimmed.
        assertEquals(listOf(rows(mono.trimTrailingWhite())), printer.jobs.map { job -> job.map { it.toList() } })
        assertTrue(c.printer.state.value is PrinterState.Ready)
    }

    @Test fun withoutPrinterNothingIsSent() {
        printer.install(rule.activity)
        grant()
        quickText("Hi")
        tap("开始打印")
        // Without a connection the app shows a prompt, writes nothing to the device and records no
        // history.
        rule.onNodeWithText("请先连接打印机").assertExists()
        assertEquals(0, printer.writes)
        assertTrue(c.history.state.value.isEmpty())
    }
}
