/*
 * Turns the quick-print inputs into a one-bit MonoImage preview. runQuickPrint first checks that
 * the current source mode has input, waits briefly, then calls renderQuickPrint. renderQuickPrint
 * asks QuickPrintRenderer for a bitmap for that mode and converts it with toMono. The preview, the
 * error message and the rendering flag are written back into holders the caller passed in, so the
 * UI observes them.
 */
package io.github.elbetor.xyprt.ui.quickprint

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import io.github.elbetor.xyprt.printer.MonoImage

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun renderQuickPrint(
    context: Context,
    sourceMode: MutableState<SourceMode>,
    text: MutableState<String>,
    textStyle: MutableState<QuickTextStyle>,
    todoTitle: MutableState<String>,
    todoItems: MutableState<String>,
    uris: MutableState<List<Uri>>,
    adjustments: MutableState<QuickImageAdjustments>,
    pdfAutoCrop: MutableState<Boolean>,
    cameraCropApplied: MutableState<CropRect>
): MonoImage {
    // Decoding and conversion run on the IO dispatcher, and each state value is read there when
    // its branch runs.
    return withContext(Dispatchers.IO) {
        val bitmap = when (sourceMode.value) {
            SourceMode.TEXT -> QuickPrintRenderer.text(
                text = text.value,
                style = textStyle.value
            )

            SourceMode.TODO -> QuickPrintRenderer.todo(
                title = todoTitle.value,
                itemsText = todoItems.value
            )

            SourceMode.IMAGE -> {
                val currentUris = uris.value
                val adjustment = adjustments.value
                // One URI goes through image and any other count goes through images. Only the
                // early return in runQuickPrint keeps an empty list out.
                if (currentUris.size == 1) {
                    QuickPrintRenderer.image(
                        context = context,
                        uri = currentUris.first(),
                        rotationDegrees = adjustment.rotationDegrees,
                        scalePercent = adjustment.scalePercent
                    )
                } else {
                    QuickPrintRenderer.images(
                        context = context,
                        uris = currentUris,
                        rotationDegrees = adjustment.rotationDegrees,
                        scalePercent = adjustment.scalePercent
                    )
                }
            }

            // first() throws on an empty list, so PDF and CAMERA rely on runQuickPrint returning
            // early when uris is empty. Only the first URI is rendered.
            SourceMode.PDF -> QuickPrintRenderer.pdf(
                context = context,
                uri = uris.value.first(),
                autoCrop = pdfAutoCrop.value,
                rotationDegrees = adjustments.value.rotationDegrees,
                scalePercent = adjustments.value.scalePercent
            )

            // Only cameraCropApplied is passed, not cameraCropDraft, so edits in the crop editor
            // affect the output only once they reach the applied rect.
            SourceMode.CAMERA -> QuickPrintRenderer.image(
                context = context,
                uri = uris.value.first(),
                rotationDegrees = adjustments.value.rotationDegrees,
                scalePercent = adjustments.value.scalePercent,
                forcedRect = cameraCropApplied.value
            )
        }
        // Text always converts with the TEXT defaults, so rotation or scale left in adjustments
        // never changes text output.
        val mono = QuickPrintRenderer.toMono(
            bitmap = bitmap,
            adjustments = if (sourceMode.value == SourceMode.TEXT) defaultAdjustments(SourceMode.TEXT) else adjustments.value
        )
        // The bitmap is recycled only after toMono has read it, because recycling earlier would
        // free pixels the conversion still needs.
        bitmap.recycle()
        mono
    }
}

internal suspend fun runQuickPrint(
    context: Context,
    sourceMode: MutableState<SourceMode>,
    uris: MutableState<List<Uri>>,
    mono: MutableState<MonoImage?>,
    text: MutableState<String>,
    textStyle: MutableState<QuickTextStyle>,
    todoTitle: MutableState<String>,
    todoItems: MutableState<String>,
    showCropEditor: MutableState<Boolean>,
    rendering: MutableState<Boolean>,
    error: MutableState<String?>,
    adjustments: MutableState<QuickImageAdjustments>,
    pdfAutoCrop: MutableState<Boolean>,
    cameraCropApplied: MutableState<CropRect>
) {
    // Missing input clears the preview instead of keeping a stale one, and the rendering flag that
    // a cancelled render left set; error keeps its value.
    if ((sourceMode.value == SourceMode.IMAGE || sourceMode.value == SourceMode.PDF || sourceMode.value == SourceMode.CAMERA) && uris.value.isEmpty()) {
        mono.value = null
        rendering.value = false
        return
    }
    if (sourceMode.value == SourceMode.TEXT && text.value.isBlank()) {
        mono.value = null
        rendering.value = false
        return
    }
    if (sourceMode.value == SourceMode.TODO && todoItems.value.isBlank()) {
        mono.value = null
        rendering.value = false
        return
    }
    // A camera capture is not previewed while the crop editor is open.
    if (sourceMode.value == SourceMode.CAMERA && showCropEditor.value) {
        mono.value = null
        rendering.value = false
        return
    }

    // delay can be cancelled, so a job cancelled within these 70 ms returns before setting
    // rendering or starting a render.
    delay(70)
    rendering.value = true
    error.value = null
    // On failure mono becomes null and error gets the message, or a fallback text when there is
    // none. A render cancelled by newer input leaves the preview, error and rendering flag to the
    // newer job.
    mono.value = runCatching {
        renderQuickPrint(
            context = context,
            sourceMode = sourceMode,
            text = text,
            textStyle = textStyle,
            todoTitle = todoTitle,
            todoItems = todoItems,
            uris = uris,
            adjustments = adjustments,
            pdfAutoCrop = pdfAutoCrop,
            cameraCropApplied = cameraCropApplied
        )
    }.onFailure { throwable ->
        if (throwable is CancellationException) throw throwable
        // runCatching also catches CancellationException, so it is rethrown just above rather than
        // stored as an error.
        error.value = throwable.message ?: "内容处理失败"
    }.getOrNull()
    rendering.value = false
}
