/*
 * Shows a photo from a Uri in a fixed-height box and lets the user drag a crop rectangle over it,
 * reporting each new crop through onCropChange. Crop coordinates are fractions from 0 to 1 of the
 * photo's width and height, and pointOf and normalizedOf convert them to and from canvas pixels.
 * On drag start, chooseHandle picks a corner or MOVE from the touch point. While dragging,
 * updateFor builds the next crop from the crop captured at drag start, not from the previous drag
 * event. The caller must pass the new crop back in as crop for the overlay to move.
 */
package io.github.elbetor.xyprt.ui.quickprint

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min

@Composable
fun PhotoCropEditor(
    uri: Uri,
    crop: CropRect,
    onCropChange: (CropRect) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The bitmap is decoded on the IO dispatcher and reloaded only when uri changes. A failed
    // decode leaves it null, so only the empty background is drawn.
    val bitmap by produceState<Bitmap?>(initialValue = null, key1 = uri) {
        value = withContext(Dispatchers.IO) {
            runCatching { QuickPrintRenderer.previewBitmap(context, uri, 1_400) }.getOrNull()
        }
    }
    var canvasSize by remember { mutableStateOf(IntSize.Zero) }
    var activeHandle by remember { mutableStateOf<CropHandle?>(null) }
    // dragStartCrop and dragStartPoint are snapshots taken in onDragStart. MOVE offsets are
    // measured from them, so small rounding errors do not build up across drag events.
    var dragStartCrop by remember { mutableStateOf(crop) }
    var dragStartPoint by remember { mutableStateOf(Offset.Zero) }
    // The pointerInput block restarts only on uri or canvasSize, so it reads the crop through this
    // updated state instead of capturing a stale parameter.
    val latestCrop by rememberUpdatedState(crop)
    val primary = MaterialTheme.colorScheme.primary
    val background = MaterialTheme.colorScheme.surfaceContainerHighest
    // A corner handle is grabbed when the touch lands within this radius of it. The radius is
    // larger than the drawn dot so the corner is easier to hit.
    val handleHitPx = with(LocalDensity.current) { 34.dp.toPx() }
    val handleRadiusPx = with(LocalDensity.current) { 7.dp.toPx() }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(360.dp)
            .background(background, RoundedCornerShape(20.dp))
            .onSizeChanged { canvasSize = it },
        contentAlignment = Alignment.TopStart,
    ) {
        val source = bitmap
        // A zero canvas size would make fitScale zero and the photo empty, so nothing is drawn
        // until the box has been measured.
        if (source != null && canvasSize.width > 0 && canvasSize.height > 0) {
            Image(
                bitmap = source.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
                filterQuality = FilterQuality.Medium,
            )
            // These lines repeat the centering that ContentScale.Fit does, so the overlay lines up
            // with the image. Example: a 1000x360 canvas and a 1400x1050 bitmap give a scale of
            // min(0.714, 0.343) = 0.343, a 480x360 photo, photoLeft 260 and photoTop 0.
            val fitScale = min(canvasSize.width / source.width.toFloat(), canvasSize.height / source.height.toFloat())
            val photoWidth = source.width * fitScale
            val photoHeight = source.height * fitScale
            val photoLeft = (canvasSize.width - photoWidth) / 2f
            val photoTop = (canvasSize.height - photoHeight) / 2f

            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(uri, canvasSize) {
                        detectDragGestures(
                            onDragStart = { position ->
                                dragStartCrop = latestCrop
                                dragStartPoint = position
                                activeHandle = chooseHandle(
                                    handleHitPx, photoLeft, photoWidth, photoTop, photoHeight, position, latestCrop,
                                )
                            },
                            onDragEnd = { activeHandle = null },
                            onDragCancel = { activeHandle = null },
                            onDrag = { change, _ ->
                                val handle = activeHandle ?: return@detectDragGestures
                                change.consume()
                                onCropChange(
                                    updateFor(
                                        photoLeft, photoWidth, photoTop, photoHeight, handle,
                                        change.position, dragStartCrop, change.position - dragStartPoint,
                                    ),
                                )
                            },
                        )
                    },
            ) {
                val scrim = Color.Black.copy(alpha = 0.48f)
                val topLeft = pointOf(photoLeft, photoWidth, photoTop, photoHeight, crop.left, crop.top)
                val bottomRight = pointOf(photoLeft, photoWidth, photoTop, photoHeight, crop.right, crop.bottom)
                // The scrim is drawn as four bands: full-width strips above and below the crop,
                // and left and right strips level with it. Sizes are clamped at zero so a crop
                // touching an edge gives an empty band instead of a negative size.
                drawRect(scrim, Offset(photoLeft, photoTop), Size(photoWidth, max(topLeft.y - photoTop, 0f)))
                drawRect(scrim, Offset(photoLeft, bottomRight.y), Size(photoWidth, max(photoTop + photoHeight - bottomRight.y, 0f)))
                drawRect(scrim, Offset(photoLeft, topLeft.y), Size(max(topLeft.x - photoLeft, 0f), max(bottomRight.y - topLeft.y, 0f)))
                drawRect(scrim, Offset(bottomRight.x, topLeft.y), Size(max(photoLeft + photoWidth - bottomRight.x, 0f), max(bottomRight.y - topLeft.y, 0f)))
                // The outline is kept at least 1px wide and tall so it stays visible.
                drawRect(
                    color = primary,
                    topLeft = topLeft,
                    size = Size(max(bottomRight.x - topLeft.x, 1f), max(bottomRight.y - topLeft.y, 1f)),
                    style = Stroke(width = 2.dp.toPx()),
                )
                corners(photoLeft, photoWidth, photoTop, photoHeight, crop).forEach { (_, point) ->
                    drawCircle(Color.White, radius = handleRadiusPx + 2.dp.toPx(), center = point)
                    drawCircle(primary, radius = handleRadiusPx, center = point)
                }
            }
        }
    }
}

/**
 * Maps a normalized x and y in 0..1 onto the displayed photo's pixel box.
 */
private fun pointOf(left: Float, width: Float, top: Float, height: Float, x: Float, y: Float): Offset =
    Offset(left + width * x, top + height * y)

/**
 * This is the inverse of pointOf. It is clamped so a finger dragged past the photo edge pins the
 * crop to that edge.
 */
private fun normalizedOf(left: Float, width: Float, top: Float, height: Float, point: Offset): Offset =
    Offset(((point.x - left) / width).coerceIn(0f, 1f), ((point.y - top) / height).coerceIn(0f, 1f))

private fun corners(left: Float, width: Float, top: Float, height: Float, crop: CropRect): List<Pair<CropHandle, Offset>> = listOf(
    CropHandle.TOP_LEFT to pointOf(left, width, top, height, crop.left, crop.top),
    CropHandle.TOP_RIGHT to pointOf(left, width, top, height, crop.right, crop.top),
    CropHandle.BOTTOM_LEFT to pointOf(left, width, top, height, crop.left, crop.bottom),
    CropHandle.BOTTOM_RIGHT to pointOf(left, width, top, height, crop.right, crop.bottom),
)

private fun chooseHandle(hitPx: Float, left: Float, width: Float, top: Float, height: Float, point: Offset, crop: CropRect): CropHandle? {
    // The nearest corner wins if it is within hitPx, so corners take priority over MOVE even when
    // the touch is inside the crop.
    val corner = corners(left, width, top, height, crop).minByOrNull { (_, offset) -> (offset - point).getDistance() }
    if (corner != null && (corner.second - point).getDistance() <= hitPx) return corner.first
    val topLeft = pointOf(left, width, top, height, crop.left, crop.top)
    val bottomRight = pointOf(left, width, top, height, crop.right, crop.bottom)
    // A touch away from any corner but inside the crop rectangle, edges included, starts a move.
    // Anything else returns null.
    return if (point.x in topLeft.x..bottomRight.x && point.y in topLeft.y..bottomRight.y) CropHandle.MOVE else null
}

private fun updateFor(
    left: Float,
    width: Float,
    top: Float,
    height: Float,
    handle: CropHandle,
    point: Offset,
    start: CropRect,
    delta: Offset,
): CropRect {
    // Corner handles use the finger's absolute position, clamped to the photo, rather than the
    // drag delta.
    val p = normalizedOf(left, width, top, height, point)
    // Smallest allowed crop side, as a fraction of the photo.
    val min = 0.06f
    val next = when (handle) {
        // Each corner handle replaces its two edges and keeps the opposite edges from start,
        // clamped so each side stays at least min. Example: with start.right 0.5 and TOP_LEFT
        // dragged to x 0.48, left becomes min(0.48, 0.44) = 0.44.
        CropHandle.TOP_LEFT -> start.copy(left = p.x.coerceAtMost(start.right - min), top = p.y.coerceAtMost(start.bottom - min))
        CropHandle.TOP_RIGHT -> start.copy(right = p.x.coerceAtLeast(start.left + min), top = p.y.coerceAtMost(start.bottom - min))
        CropHandle.BOTTOM_LEFT -> start.copy(left = p.x.coerceAtMost(start.right - min), bottom = p.y.coerceAtLeast(start.top + min))
        CropHandle.BOTTOM_RIGHT -> start.copy(right = p.x.coerceAtLeast(start.left + min), bottom = p.y.coerceAtLeast(start.top + min))
        // MOVE converts the pixel delta to a fraction of the photo and keeps the crop size.
        // Example: a 480px-wide photo and a delta.x of 96 give 0.2. With start.left 0.7 and a crop
        // width of 0.25, 0.9 is coerced to 0.75, so the crop stops at the right edge.
        CropHandle.MOVE -> {
            val fraction = Offset(delta.x / width, delta.y / height)
            val cropWidth = start.right - start.left
            val cropHeight = start.bottom - start.top
            val nextLeft = (start.left + fraction.x).coerceIn(0f, 1f - cropWidth)
            val nextTop = (start.top + fraction.y).coerceIn(0f, 1f - cropHeight)
            CropRect(
                left = nextLeft,
                top = nextTop,
                right = nextLeft + cropWidth,
                bottom = nextTop + cropHeight,
            )
        }
    }
    return next.normalized(min)
}
