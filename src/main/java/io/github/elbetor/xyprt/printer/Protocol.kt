package io.github.elbetor.xyprt.printer

/** 打印机命令字节（ESC/POS 风格）。查询命令的回复由通知特征返回。 */
object Protocol {
    val PRINT_START = bytes(0x1B, 0x40)
    val PRINT_ENABLE_2 = bytes(0x1B, 0x3D, 0x02)
    fun density(n: Int) = bytes(0x1D, 0x7C, n)
    val WAKEUP = bytes(0x1B, 0x77)

    /** ESC J n: feeds n dots (n <= 255). */
    fun feedDots(n: Int) = bytes(0x1B, 0x4A, n)

    /** GS v 0 m: followed by xL xH yL yH and the packed rows. */
    val RASTER_GS_V0 = bytes(0x1D, 0x76, 0x30, 0x00)
    val FORM_FEED = bytes(0x1D, 0x0C)
    val PRINT_END = bytes(0x1B, 0x3D, 0x00)

    val QUERY_STATUS = bytes(0x1F, 0x11, 0x01)
    val QUERY_BATTERY = bytes(0x1F, 0x11, 0x02)
    val QUERY_MODEL = bytes(0x1F, 0x11, 0x03)
    val QUERY_FIRMWARE = bytes(0x1F, 0x11, 0x04)
    val QUERY_SERIAL = bytes(0x1F, 0x11, 0x05)
    val QUERY_HARDWARE = bytes(0x1F, 0x11, 0x06)

    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }
}
