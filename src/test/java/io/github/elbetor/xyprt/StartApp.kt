/*
 * Launches MainActivity under Robolectric against a local update server and a fake printer,
 * connects to that printer, and saves a PNG of the home screen. The fields are initialised in
 * declaration order before the rule launches the activity. As a result, the update URL property,
 * the installed printer and the granted Bluetooth permissions are all in place at startup.
 */
package io.github.elbetor.xyprt

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.graphics.Bitmap.CompressFormat.PNG
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import io.github.elbetor.xyprt.ble.PrinterState.Ready
import io.github.elbetor.xyprt.stubs.*
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Starts the app (not a test), see README.md. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PdfBoxProcessorShadow::class], qualifiers = "w400dp-h900dp")
class StartApp {
    /**
     * The update server is built with a version code one above the build's own, and its URL is
     * published through a system property.
     */
    private val updates = UpdateServer(BuildConfig.VERSION_CODE + 1, "1.3.0")
        .also { System.setProperty("xyprt.update.url", it.url) }
    private val printer = FakePrinter().install(getApplication())
        .also { shadowOf(getApplication()).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT) }
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun start() {
        val c = rule.activity.container
        c.printer.connect(printer.address, printer.name)
        // The main looper is idled on each poll so queued work can run. The wait fails after 5000
        // ms if the printer state never becomes Ready.
        rule.waitUntil(5000) { ShadowLooper.idleMainLooper(); c.printer.state.value is Ready }
        val file = File("target/screenshots/home.png").apply { parentFile!!.mkdirs() }
        // The root node is captured as a bitmap and written under target/screenshots; that
        // directory is created first.
        file.outputStream().use { rule.onRoot().captureToImage().asAndroidBitmap().compress(PNG, 100, it) }
        println("home screen: ${file.absolutePath}")
        updates.close()
    }
}
