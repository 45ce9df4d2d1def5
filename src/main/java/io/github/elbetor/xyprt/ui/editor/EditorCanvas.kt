package io.github.elbetor.xyprt.ui.editor

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import io.github.elbetor.xyprt.model.LabelElement
import io.github.elbetor.xyprt.model.LabelTemplate
import io.github.elbetor.xyprt.model.TextElement
import io.github.elbetor.xyprt.render.LabelRenderer
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/** 点 p 绕 c 旋转 deg 度。 */
private fun Offset.rotated(c: Offset, deg: Int): Offset {
    val r = Math.toRadians(deg.toDouble())
    val d = this - c
    return c + Offset((d.x * cos(r) - d.y * sin(r)).toFloat(), (d.x * sin(r) + d.y * cos(r)).toFloat())
}

private fun LabelElement.center(): Offset = LabelRenderer.measure(this).let { Offset(x + it.width / 2, y + it.height / 2) }

private fun LabelElement.contains(p: Offset): Boolean {
    val s = LabelRenderer.measure(this)
    val q = p.rotated(center(), -rotation)
    return q.x in x..x + s.width && q.y in y..y + s.height
}

/** 右下角缩放手柄与上方旋转手柄的位置（点）。 */
private fun LabelElement.resizeHandle(): Offset = LabelRenderer.measure(this).let { Offset(x + it.width, y + it.height) }.rotated(center(), rotation)

private fun LabelElement.rotateHandle(): Offset = Offset(center().x, y - 40f).rotated(center(), rotation)

private const val HANDLE = 28f

/**
 * 纸面：显示与打印相同的渲染，手势经 Ref 交给 view model。点按选中，点空白处取消；拖动移动；
 * 长按后拖动（duplicate）在原处留下副本；拖右下手柄缩放，拖上方手柄旋转；双击文字修改。
 */
@Composable
internal fun EditorCanvas(
    template: LabelTemplate,
    selected: LabelElement?,
    select: (String?) -> Unit,
    beginDrag: (String, Boolean) -> Unit,
    dragBy: (Offset) -> Unit,
    endDrag: () -> Unit,
    beginResize: (String) -> Unit,
    resizeBy: (Offset) -> Unit,
    endResize: () -> Unit,
    beginRotate: (String) -> Unit,
    rotateTo: (Int) -> Unit,
    endRotate: () -> Unit,
    onEditText: (TextElement) -> Unit,
) {
    val w = template.spec.widthPx
    val h = LabelRenderer.height(template).let { if (template.spec.autoLength) maxOf(it, template.spec.lengthPx) else it }
    val bitmap = remember(template, w, h) { LabelRenderer.render(template, w, h).asImageBitmap() }
    val t by rememberUpdatedState(template)
    val sel by rememberUpdatedState(selected)
    Image(
        bitmap,
        "标签纸面",
        Modifier
            .fillMaxWidth()
            .aspectRatio(w.toFloat() / h)
            .border(1.dp, Color.Gray)
            .drawWithContent {
                drawContent()
                val e = selected ?: return@drawWithContent
                val s = LabelRenderer.measure(e)
                val k = size.width / w
                withTransform({ scale(k, k, Offset.Zero) }) {
                    rotate(e.rotation.toFloat(), e.center()) {
                        drawRect(Color(0xFF2196F3), Offset(e.x, e.y), Size(s.width, s.height), style = Stroke(2f / k))
                    }
                    drawCircle(Color(0xFF2196F3), HANDLE / 2, e.resizeHandle())
                    drawCircle(Color(0xFFFF9800), HANDLE / 2, e.rotateHandle())
                }
            }
            .pointerInput(w) {
                fun dots(p: Offset) = p / (size.width.toFloat() / w)
                fun hit(p: Offset) = t.elements.lastOrNull { it.contains(dots(p)) }
                detectTapGestures(
                    onDoubleTap = { p -> (hit(p) as? TextElement)?.let(onEditText) },
                    onTap = { p -> select(hit(p)?.id) },
                )
            }
            .pointerInput(w) {
                val k = size.width.toFloat() / w
                var mode = 0
                val end: () -> Unit = { when (mode) { 1 -> endResize(); 2 -> endRotate(); 3 -> endDrag() } }
                detectDragGestures(
                    onDragStart = { start ->
                        val p = start / k
                        val e = sel
                        mode = when {
                            e != null && (p - e.resizeHandle()).getDistance() < HANDLE -> 1.also { beginResize(e.id) }
                            e != null && (p - e.rotateHandle()).getDistance() < HANDLE -> 2.also { beginRotate(e.id) }
                            else -> t.elements.lastOrNull { it.contains(p) }?.let { beginDrag(it.id, false); 3 } ?: 0
                        }
                    },
                    onDrag = { change, d ->
                        change.consume()
                        val p = change.position / k
                        val c = sel?.center() ?: p
                        when (mode) {
                            1 -> resizeBy(d / k)
                            2 -> rotateTo(Math.toDegrees(atan2((p.x - c.x).toDouble(), (c.y - p.y).toDouble())).roundToInt())
                            3 -> dragBy(d / k)
                        }
                    },
                    onDragEnd = end,
                    onDragCancel = end,
                )
            }
            .pointerInput(w) {
                val k = size.width.toFloat() / w
                var id: String? = null
                var started = false
                detectDragGesturesAfterLongPress(
                    onDragStart = { p -> id = t.elements.lastOrNull { it.contains(p / k) }?.id; started = false },
                    onDrag = { change, d ->
                        id?.let {
                            change.consume()
                            if (!started) beginDrag(it, true)
                            started = true
                            dragBy(d / k)
                        }
                    },
                    onDragEnd = { if (started) endDrag() },
                    onDragCancel = { if (started) endDrag() },
                )
            },
        contentScale = ContentScale.FillBounds,
        filterQuality = FilterQuality.None,
    )
}
