// Stand-in for the BLE label printer device: plays the printer's side under Robolectric's Bluetooth shadows.
package io.github.elbetor.xyprt.stubs

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import io.github.elbetor.xyprt.ble.PrinterManager
import io.github.elbetor.xyprt.printer.Protocol
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.robolectric.Shadows.shadowOf

/**
 * Advertises in scans, accepts the GATT connection, answers the Protocol queries from its settable
 * state, takes the written chunks and parses each job's GS v 0 raster back into printed rows.
 */
class FakePrinter(val address: String = "AA:BB:CC:DD:EE:01", val name: String = "XY-P1") {
    var status = byteArrayOf(0x00)
    var battery = 80
    var model = "LP-384"
    var firmware = "1.0.3"
    var serial = "XY2024000123"
    var hardware = "HW-B"

    /** Rows (384 dots, true = black) of each finished job, in order. */
    val jobs = mutableListOf<List<BooleanArray>>()
    /** Number of chunks written to the write characteristic. */
    var writes = 0

    private val replies: Map<List<Byte>, () -> ByteArray> = mapOf(
        Protocol.QUERY_STATUS.toList() to { status },
        Protocol.QUERY_BATTERY.toList() to { byteArrayOf(0x02, battery.toByte()) },
        Protocol.QUERY_MODEL.toList() to { model.toByteArray() },
        Protocol.QUERY_FIRMWARE.toList() to { firmware.toByteArray() },
        Protocol.QUERY_SERIAL.toList() to { serial.toByteArray() },
        Protocol.QUERY_HARDWARE.toList() to { hardware.toByteArray() },
    )
    /** Length of each fixed-size command, by its first two bytes. */
    private val lengths = (listOf(Protocol.PRINT_START, Protocol.PRINT_ENABLE_2, Protocol.density(0), Protocol.WAKEUP,
        Protocol.feedDots(0), Protocol.FORM_FEED, Protocol.PRINT_END) + replies.keys.map { it.toByteArray() })
        .associate { it[0] to it[1] to it.size }
    private var pending = ByteArray(0)
    private val rows = mutableListOf<BooleanArray>()
    private lateinit var gatt: BluetoothGatt
    private lateinit var app: BluetoothGattCallback
    private lateinit var notifyChar: BluetoothGattCharacteristic

    /** Switches Bluetooth on and registers the printer's advertisement for the app's scans. */
    fun install(context: Context): FakePrinter {
        val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE)
        shadowOf(device).setGattConnectionInterceptor { onConnect(it) }
        val n = name.toByteArray()
        val adv = byteArrayOf(2, 0x01, 0x06, 3, 0x03, 0x00, 0xff.toByte(), (n.size + 1).toByte(), 0x09) + n
        val result = ScanResult(device, ScanRecord.parseFromBytes(adv), -55, SystemClock.elapsedRealtimeNanos())
        shadowOf(adapter.bluetoothLeScanner).addScanResult(result)
        return this
    }

    private fun onConnect(g: BluetoothGatt) {
        gatt = g
        val service = BluetoothGattService(PrinterManager.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(BluetoothGattCharacteristic(PrinterManager.WRITE_CHAR,
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE))
        notifyChar = BluetoothGattCharacteristic(PrinterManager.NOTIFY_CHAR,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
        notifyChar.addDescriptor(BluetoothGattDescriptor(PrinterManager.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE))
        service.addCharacteristic(notifyChar)
        val sg = shadowOf(g)
        sg.addDiscoverableService(service)
        sg.allowCharacteristicNotification(notifyChar)
        app = sg.gattCallback
        sg.setGattCallback(Forwarder())
        // connectGatt reports nothing itself: the link comes up after it returns, like a device's.
        Handler(Looper.getMainLooper()).post { sg.notifyConnection(address) }
    }

    private fun onWrite(value: ByteArray) {
        writes++
        pending += value
        while (pending.size >= 2) {
            val raster = pending[0] == Protocol.RASTER_GS_V0[0] && pending[1] == Protocol.RASTER_GS_V0[1]
            if (raster && pending.size < 8) return
            // The mode byte at index 3 is never read, so each raster is taken at its encoded size
            // of w bytes (w*8 dots) per row. In the ESC/POS GS v 0 command, that byte selects
            // normal, double-width, double-height or quadruple scaling. This stub applies none of
            // them.
            val w = if (raster) u(4) + u(5) * 256 else 0
            val total = if (raster) 8 + w * (u(6) + u(7) * 256) else lengths[pending[0] to pending[1]] ?: 1
            if (pending.size < total) return
            val cmd = pending.copyOf(total)
            pending = pending.copyOfRange(total, pending.size)
            when {
                raster -> for (y in 0 until (total - 8) / w) {
                    rows += BooleanArray(w * 8) { x -> (cmd[8 + y * w + x / 8].toInt() shr (7 - x % 8)) and 1 == 1 }
                }
                cmd.contentEquals(Protocol.PRINT_END) -> { jobs += rows.toList(); rows.clear() }
                else -> replies[cmd.toList()]?.let { notify(it()) }
            }
        }
    }

    private fun u(i: Int) = pending[i].toInt() and 0xff

    private fun notify(value: ByteArray) {
        notifyChar.setValue(value)
        app.onCharacteristicChanged(gatt, notifyChar, value)
    }

    /** Saves every printed job, stacked, as a PNG. */
    fun savePng(file: File) {
        val all = jobs.flatten()
        val img = BufferedImage(384, maxOf(1, all.size), BufferedImage.TYPE_BYTE_BINARY)
        for (y in 0 until img.height) for (x in 0 until 384) img.setRGB(x, y, if (all.getOrNull(y)?.get(x) == true) 0 else -1)
        ImageIO.write(img, "png", file)
    }

    /** Sees every write the app makes (the value is the chunk just written) and forwards all to the app. */
    private inner class Forwarder : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) = app.onConnectionStateChange(g, status, newState)
        override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) = app.onMtuChanged(g, mtu, status)
        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = app.onServicesDiscovered(g, status)
        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) = app.onDescriptorWrite(g, d, status)
        override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            if (c.uuid == PrinterManager.WRITE_CHAR) onWrite(c.value.clone())
            app.onCharacteristicWrite(g, c, status)
        }
    }
}
