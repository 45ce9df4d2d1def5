package io.github.elbetor.xyprt.ble

/** 打印机型号、固件、序列号和硬件版本，读不到的为 null。 */
data class PrinterInfo(val model: String?, val firmware: String?, val serial: String?, val hardware: String?)
