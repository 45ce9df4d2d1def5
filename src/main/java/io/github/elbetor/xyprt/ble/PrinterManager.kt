/*
 * Drives one BLE printer connection as a callback chain: connect opens GATT, then Callback
 * requests an MTU, discovers services and enables notifications through the CCCD descriptor. Once
 * that write completes, handshake runs on an IO scope to reach Ready. From then on, write pairs
 * each characteristic write with its onCharacteristicWrite status through acks, and query also
 * waits for a notification through replies. The Mutex keeps query and print from interleaving on
 * those channels. The gatt field marks the live connection: close clears it first, and connection
 * and descriptor callbacks from any other GATT are ignored.
 */
package io.github.elbetor.xyprt.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid
import io.github.elbetor.xyprt.data.JsonStore
import io.github.elbetor.xyprt.data.SavedPrinter
import io.github.elbetor.xyprt.printer.Chunker
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 应用自己的 BLE 代码：扫描、连接、开启通知、问答查询和分包写入打印任务。
 * 持有 [PrinterState]，连接时保存 [SavedPrinter]。回调可能来自任意线程。
 */
@Suppress("DEPRECATION", "MissingPermission")
class PrinterManager(private val context: Context, private val savedPrinter: JsonStore<SavedPrinter?>) : PrinterConnection {
    /**
     * SupervisorJob keeps one failed handshake from cancelling the scope for later connections.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val _state = MutableStateFlow<PrinterState>(PrinterState.Disconnected)
    val state: StateFlow<PrinterState> = _state
    /** 扫描到的打印机（名称、地址）。 */
    val found = MutableStateFlow<List<SavedPrinter>>(emptyList())
    /** 连接后读到的打印机信息，供设置页显示。 */
    val info = MutableStateFlow<PrinterInfo?>(null)

    /**
     * Volatile because GATT callbacks and coroutines read these fields from different threads.
     */
    @Volatile private var gatt: BluetoothGatt? = null
    @Volatile private var writeChar: BluetoothGattCharacteristic? = null
    /**
     * 20 bytes is the payload of the default 23-byte MTU; onMtuChanged raises it.
     */
    @Volatile private var chunkSize = 20
    /**
     * With unlimited capacity, trySend from a callback never drops a value.
     */
    private val acks = Channel<Int>(Channel.UNLIMITED)
    private val replies = Channel<ByteArray>(Channel.UNLIMITED)
    private val lock = Mutex()

    /** 蓝牙已开启时的适配器；未开启时记下错误并返回 null。 */
    private fun adapter() = context.getSystemService(BluetoothManager::class.java)?.adapter?.takeIf { it.isEnabled }
        ?: null.also { _state.value = PrinterState.Error("蓝牙未开启") }

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val address = result.device.address
            val p = SavedPrinter(result.scanRecord?.deviceName ?: address, address)
            // Each address is listed once; the name falls back to the address when the
            // advertisement has none.
            found.update { list -> if (list.any { it.address == address }) list else list + p }
        }
    }

    fun startScan() {
        val scanner = adapter()?.bluetoothLeScanner ?: return
        // The list is cleared at each scan start, and only devices advertising SERVICE pass the
        // filter.
        found.value = emptyList()
        val filter = ScanFilter.Builder().setServiceUuid(ParcelUuid(SERVICE)).build()
        scanner.startScan(listOf(filter), ScanSettings.Builder().build(), scanCallback)
    }

    fun stopScan() {
        // Checks the adapter directly rather than through adapter(), so stopping with Bluetooth
        // off sets no Error.
        context.getSystemService(BluetoothManager::class.java)?.adapter?.takeIf { it.isEnabled }
            ?.bluetoothLeScanner?.stopScan(scanCallback)
    }

    fun connectSaved() {
        savedPrinter.state.value?.let { connect(it.address, it.name) }
    }

    fun connect(address: String, name: String) {
        val device = adapter()?.getRemoteDevice(address) ?: return
        stopScan()
        // The previous connection is closed and the printer saved before the new GATT is opened.
        close()
        savedPrinter.update { SavedPrinter(name, address) }
        _state.value = PrinterState.Connecting(name)
        // autoConnect is false: one direct attempt, whose failure arrives in
        // onConnectionStateChange.
        gatt = device.connectGatt(context, false, Callback(name), BluetoothDevice.TRANSPORT_LE)
    }

    fun disconnect() {
        close()
        _state.value = PrinterState.Disconnected
    }

    fun forget() {
        disconnect()
        savedPrinter.update { null }
    }

    private fun close() {
        val g = gatt ?: return
        gatt = null // 之后这条连接的回调都被忽略
        writeChar = null
        info.value = null
        g.disconnect()
        g.close()
    }

    private fun fail(message: String) {
        close()
        _state.value = PrinterState.Error(message)
    }

    /** 写入一条命令或一个分包，等打印机确认后返回。 */
    private suspend fun write(bytes: ByteArray) {
        val g = gatt
        val c = writeChar
        if (g == null || c == null) throw IOException("打印机未连接")
        c.setValue(bytes)
        if (!g.writeCharacteristic(c)) throw IOException("打印失败")
        // withTimeout throws if no ack arrives within 5 seconds; a non-success status also fails
        // the write.
        if (withTimeout(5000) { acks.receive() } != BluetoothGatt.GATT_SUCCESS) {
            throw IOException("打印失败")
        }
    }

    /** 写命令并等待通知特征上的回复，2 秒无回复为 null。 */
    override suspend fun query(command: ByteArray): ByteArray? = lock.withLock {
        // Drains stale notifications, such as a late reply to a timed-out query, so the next one
        // received belongs to this command.
        while (replies.tryReceive().isSuccess) Unit
        write(command)
        withTimeoutOrNull(2000) { replies.receive() }
    }

    /** 按 Chunker 分包写入任务，每份写一遍；进度 0..1，结束后回到就绪。 */
    suspend fun print(job: ByteArray, copies: Int, onProgress: (Float) -> Unit) {
        // Allowed only from Ready, so a second print while one is running throws.
        val ready = _state.value as? PrinterState.Ready
            ?: throw IOException("打印机未连接")
        val chunks = Chunker.chunk(job, chunkSize)
        val total = chunks.size * copies
        try {
            lock.withLock {
                for (i in 0 until total) {
                    // Copies repeat the chunk sequence: with 3 chunks and 2 copies, total is 6,
                    // and i = 4 writes chunk 1 with progress 5/6.
                    write(chunks[i % chunks.size])
                    val progress = (i + 1f) / total
                    _state.value = PrinterState.Printing(ready.name, progress)
                    onProgress(progress)
                }
            }
        } finally {
            // Ready is restored only if the state is still Printing, so an Error or Disconnected
            // set in the meantime is kept.
            if (_state.value is PrinterState.Printing) _state.value = ready
        }
    }

    private suspend fun handshake(name: String) {
        val status = StatusClient(this)
        // When initialize returns false, the connection is closed with an error instead of
        // reaching Ready.
        if (!status.initialize()) return fail("打印机无响应")
        _state.value = PrinterState.Ready(name, status.batteryPercent())
        info.value = status.printerInfo()
    }

    private inner class Callback(private val name: String) : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            if (g != gatt) return
            when {
                // A connected state leads to the MTU request; losing the link while Connecting is
                // an error, and losing it later is a plain disconnect.
                newState == BluetoothProfile.STATE_CONNECTED -> g.requestMtu(185)
                _state.value is PrinterState.Connecting -> fail("连接失败")
                else -> disconnect()
            }
        }

        override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) {
            // Subtracts the 3-byte ATT header, so an MTU of 185 gives 182-byte chunks. Services
            // are discovered even if the MTU request fails, and chunkSize then stays at 20.
            if (status == BluetoothGatt.GATT_SUCCESS) chunkSize = mtu - 3
            g.discoverServices()
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
            val service = g.getService(SERVICE) ?: return fail("连接失败")
            val notify = service.getCharacteristic(NOTIFY_CHAR)
            writeChar = service.getCharacteristic(WRITE_CHAR)
            g.setCharacteristicNotification(notify, true)
            val cccd = notify.getDescriptor(CCCD)
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
            // Handshake waits for this descriptor write, because query replies arrive only once
            // notifications are on.
            g.writeDescriptor(cccd)
        }

        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
            if (g == gatt) scope.launch { handshake(name) }
        }

        override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            acks.trySend(status)
        }

        override fun onCharacteristicChanged(g: BluetoothGatt, c: BluetoothGattCharacteristic) {
            // Queues a copy, so the queued array is independent of the characteristic's value.
            replies.trySend(c.value.clone())
        }
    }

    /**
     * Identifiers for the scan filter and for the service, characteristics and descriptor looked
     * up after discovery.
     */
    companion object {
        val SERVICE: UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb")
        val NOTIFY_CHAR: UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb")
        val WRITE_CHAR: UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb")
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
