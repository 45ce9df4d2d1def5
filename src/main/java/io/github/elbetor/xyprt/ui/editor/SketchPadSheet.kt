package io.github.elbetor.xyprt.ui.editor

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Path
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import io.github.elbetor.xyprt.model.DrawPoint
import io.github.elbetor.xyprt.model.DrawStroke
import io.github.elbetor.xyprt.model.ImageElement
import java.util.UUID

private const val PAD_W = 352
private const val PAD_H = 200

/** 涂画板：笔画按画板位图的像素记录，添加时画成透明底 PNG 的图片元素。 */
@Composable
internal fun SketchPadSheet(onAccept: (ImageElement) -> Unit, onDismiss: () -> Unit) {
    val strokes = remember { mutableStateListOf<DrawStroke>() }
    Column(Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 20.dp).padding(bottom = 18.dp)) {
        Text("涂画", style = MaterialTheme.typography.headlineSmall)
        Canvas(
            Modifier
                .padding(vertical = 12.dp)
                .fillMaxWidth()
                .aspectRatio(PAD_W.toFloat() / PAD_H)
                .border(1.dp, Color.Gray)
                .pointerInput(Unit) {
                    val k = PAD_W / size.width.toFloat()
                    fun point(p: Offset) = DrawPoint(p.x * k, p.y * k)
                    detectDragGestures(
                        onDragStart = { strokes.add(DrawStroke(listOf(point(it)))) },
                        onDrag = { change, _ ->
                            change.consume()
                            strokes[strokes.lastIndex] = strokes.last().let { it.copy(points = it.points + point(change.position)) }
                        },
                    )
                },
            "涂画板",
        ) {
            val k = size.width / PAD_W
            strokes.forEach { s ->
                s.points.zipWithNext { a, b ->
                    drawLine(Color.Black, Offset(a.x * k, a.y * k), Offset(b.x * k, b.y * k), s.widthPx * k, StrokeCap.Round)
                }
            }
        }
        Row(Modifier.fillMaxWidth(), Arrangement.End) {
            TextButton(onClick = { strokes.clear() }) { Text("清空") }
            TextButton(onClick = onDismiss) { Text("取消") }
            Button(onClick = { onAccept(sketch(strokes)) }, enabled = strokes.isNotEmpty()) { Text("添加") }
        }
    }
}

private fun sketch(strokes: List<DrawStroke>): ImageElement {
    val bitmap = Bitmap.createBitmap(PAD_W, PAD_H, Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(bitmap)
    strokes.forEach { s ->
        val path = Path()
        s.points.forEachIndexed { i, p -> if (i == 0) path.moveTo(p.x, p.y) else path.lineTo(p.x, p.y) }
        canvas.drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = s.widthPx
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        })
    }
    return ImageElement(UUID.randomUUID().toString(), 0f, 0f, ImageImport.toPngBase64(bitmap), PAD_W, PAD_H, PAD_W.toFloat())
}
