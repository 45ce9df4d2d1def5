/*
 * Defines the polymorphic element model stored inside templates. The SerialName of each subclass
 * is what kotlinx.serialization writes as its type tag, so renaming one breaks reading saved
 * templates and backups. elementKind maps each subclass to a display label.
 */
package io.github.elbetor.xyprt.model

import io.github.elbetor.xyprt.printer.dither.DitherMode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 纸上的元素，坐标为打印点（8 点/毫米），rotation 为角度。 */
@Serializable
sealed class LabelElement {
    /**
     * x and y are the unrotated top-left corner; the renderer rotates each element about its
     * centre by rotation degrees.
     */
    abstract val id: String
    abstract val x: Float
    abstract val y: Float
    abstract val rotation: Int
}

/**
 * fontSize is the Paint text size in dots; text may hold several lines separated by newlines.
 */
@Serializable
@SerialName("text")
data class TextElement(
    override val id: String,
    override val x: Float,
    override val y: Float,
    val text: String = "",
    val fontSize: Float = 32f,
    override val rotation: Int = 0,
) : LabelElement()

/** 图片以 PNG（Base64）保存；printWidth 为打印宽度（点）。 */
@Serializable
@SerialName("image")
data class ImageElement(
    override val id: String,
    override val x: Float,
    override val y: Float,
    val pngBase64: String,
    val width: Int,
    val height: Int,
    val printWidth: Float,
    val dither: DitherMode = DitherMode.FLOYD_STEINBERG,
    override val rotation: Int = 0,
) : LabelElement()

/**
 * Stored by name in saved JSON.
 */
enum class Symbology { QR_CODE, CODE_128 }

/**
 * width and height give the drawn size in dots, and the code is scaled to fill it.
 */
@Serializable
@SerialName("barcode")
data class BarcodeElement(
    override val id: String,
    override val x: Float,
    override val y: Float,
    val data: String = "12345678",
    val symbology: Symbology = Symbology.QR_CODE,
    val width: Float = 160f,
    val height: Float = 160f,
    override val rotation: Int = 0,
) : LabelElement()

/**
 * rows and cols divide width and height into equal cells.
 */
@Serializable
@SerialName("table")
data class TableElement(
    override val id: String,
    override val x: Float,
    override val y: Float,
    val rows: Int = 3,
    val cols: Int = 3,
    val width: Float = 352f,
    val height: Float = 144f,
    override val rotation: Int = 0,
) : LabelElement()

/** 符号或 Emoji，按 dither 转成黑白。 */
@Serializable
@SerialName("icon")
data class IconElement(
    override val id: String,
    override val x: Float,
    override val y: Float,
    val symbol: String = "★",
    val size: Float = 96f,
    val dither: DitherMode = DitherMode.THRESHOLD,
    override val rotation: Int = 0,
) : LabelElement()

/**
 * Also stored by name.
 */
enum class FrameStyle { RECT, LINE_H }

/** 边框（RECT）或横线（LINE_H）。 */
@Serializable
@SerialName("frame")
data class FrameElement(
    override val id: String,
    override val x: Float,
    override val y: Float,
    val width: Float = 200f,
    val height: Float = 100f,
    val style: FrameStyle = FrameStyle.RECT,
    val strokeWidth: Float = 3f,
    override val rotation: Int = 0,
) : LabelElement()

/**
 * The when is exhaustive over the sealed class, so a new element type must be added here.
 */
fun LabelElement.elementKind(): String = when (this) {
    is TextElement -> "文字"
    is ImageElement -> "图片"
    is BarcodeElement -> if (symbology == Symbology.QR_CODE) "二维码" else "条码"
    is TableElement -> "表格"
    is IconElement -> "符号"
    is FrameElement -> if (style == FrameStyle.RECT) "边框" else "线条"
}
