/*
 * Draws the scrolling body of the quick-print screen from the state objects held by
 * QuickPrintScreenBody. A source selector comes first, then the content for the current source,
 * swapped with a fade, then the raster-mode selector and a paper preview with an error line.
 * Tapping a source either switches mode or opens the matching picker or camera launcher. Picker
 * results come back into the shared MutableState objects, and recomposition then reads them. The
 * same states decide what is visible: showCropEditor hides the raster selector for any source but
 * hides the preview only in camera mode, and rendering takes precedence over mono in both the
 * preview header and the preview itself.
 */
package io.github.elbetor.xyprt.ui.quickprint

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.elbetor.xyprt.data.SavedDocument
import io.github.elbetor.xyprt.printer.MonoImage
import io.github.elbetor.xyprt.ui.components.MonoPaperPreview
import io.github.elbetor.xyprt.ui.components.RasterModeSelector

/**
 * Holds the screen's state holders and launchers, and draws them when invoked. Children receive
 * MutableState rather than values, so they can write changes back to the same state.
 */
internal class QuickPrintScreenBody(
    private val imagePicker: ManagedActivityResultLauncher<Array<String>, List<Uri>>,
    private val pdfPicker: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val pickerOpened: MutableState<Boolean>,
    private val context: Context,
    private val pendingCameraUriText: MutableState<String?>,
    private val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val sourceMode: MutableState<SourceMode>,
    private val adjustments: MutableState<QuickImageAdjustments>,
    private val uris: MutableState<List<Uri>>,
    private val error: MutableState<String?>,
    private val text: MutableState<String>,
    private val textStyle: MutableState<QuickTextStyle>,
    private val showTextSettings: MutableState<Boolean>,
    private val todoTitle: MutableState<String>,
    private val todoItems: MutableState<String>,
    private val pdfAutoCrop: MutableState<Boolean>,
    private val vm: QuickPrintViewModel,
    private val savingDocument: MutableState<Boolean>,
    private val showSavedDocuments: MutableState<Boolean>,
    private val savedDocuments: State<List<SavedDocument>>,
    private val showCropEditor: MutableState<Boolean>,
    private val cameraCropDraft: MutableState<CropRect>,
    private val cameraCropApplied: MutableState<CropRect>,
    private val rendering: MutableState<Boolean>,
    private val mono: MutableState<MonoImage?>,
) {
    /**
     * Recomposes whenever a state read here changes, since sourceMode, uris, showCropEditor,
     * adjustments, rendering, mono and error all decide what is drawn below. The caller's padding
     * is applied first, then a 16 dp side margin inside it.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
          // imePadding sits outside verticalScroll, so an open keyboard shrinks the scroll
          // viewport instead of covering the bottom of the column. The scroll state is remembered,
          // so the scroll position survives recomposition.
          Column(
              modifier = Modifier
                  .padding(padding)
                  .padding(horizontal = 16.dp)
                  .fillMaxSize()
                  .imePadding()
                  .verticalScroll(rememberScrollState()),
          ) {
              Spacer(Modifier.height(4.dp))
              SourceSelector(
                  mode = sourceMode.value,
                  onTextSelect = { switchMode(sourceMode, adjustments, uris, SourceMode.TEXT) },
                  onImageSelect = {
                      if (sourceMode.value == SourceMode.IMAGE && uris.value.isNotEmpty()) {
                          // Tapping the active image source again while picks are held goes
                          // through switchMode instead of opening a new picker.
                          switchMode(sourceMode, adjustments, uris, SourceMode.IMAGE)
                      } else {
                          // Otherwise any image type can be picked. The chosen URIs arrive through
                          // the launcher's result callback, not here.
                          imagePicker.launch(arrayOf("image/*"))
                      }
                  },
                  onPdfSelect = {
                      if (sourceMode.value == SourceMode.PDF && uris.value.isNotEmpty()) {
                          switchMode(sourceMode, adjustments, uris, SourceMode.PDF)
                      } else {
                          // Only PDF documents are offered. This launcher yields one nullable Uri,
                          // unlike the list returned by the image picker.
                          pdfPicker.launch(arrayOf("application/pdf"))
                      }
                  },
                  onCameraSelect = {
                      launchCamera(
                          pickerOpened = pickerOpened,
                          context = context,
                          error = error,
                          pendingCameraUriText = pendingCameraUriText,
                          sourceMode = sourceMode,
                          cameraLauncher = cameraLauncher,
                      )
                  },
                  onTodoSelect = { switchMode(sourceMode, adjustments, uris, SourceMode.TODO) },
              )
              Spacer(Modifier.height(10.dp))
              // Switching source fades the new content in over 180 ms while the old content fades
              // out over 120 ms.
              AnimatedContent(
                  targetState = sourceMode.value,
                  transitionSpec = {
                      fadeIn(tween(180)).togetherWith(fadeOut(tween(120)))
                  },
                  label = "quick-source",
              ) { mode ->
                  QuickPrintContent(
                      mode = mode,
                      context = context,
                      imagePicker = imagePicker,
                      pdfPicker = pdfPicker,
                      pickerOpened = pickerOpened,
                      pendingCameraUriText = pendingCameraUriText,
                      cameraLauncher = cameraLauncher,
                      text = text,
                      textStyle = textStyle,
                      showTextSettings = showTextSettings,
                      todoTitle = todoTitle,
                      todoItems = todoItems,
                      uris = uris,
                      pdfAutoCrop = pdfAutoCrop,
                      vm = vm,
                      savingDocument = savingDocument,
                      showSavedDocuments = showSavedDocuments,
                      savedDocuments = savedDocuments,
                      error = error,
                      sourceMode = sourceMode,
                      showCropEditor = showCropEditor,
                      cameraCropDraft = cameraCropDraft,
                      cameraCropApplied = cameraCropApplied,
                  )
              }
              // The raster mode selector applies only to sources that have picked URIs, and is
              // hidden while the crop editor is open.
              if ((sourceMode.value == SourceMode.IMAGE ||
                  sourceMode.value == SourceMode.PDF ||
                  sourceMode.value == SourceMode.CAMERA) && !showCropEditor.value && uris.value.isNotEmpty()) {
                  Spacer(Modifier.height(8.dp))
                  // Assigns a new copy with only the mode changed, so the state receives a new
                  // value and every reader of adjustments recomposes.
                  RasterModeSelector(
                      selected = adjustments.value.mode,
                      onSelect = { adjustments.value = adjustments.value.copy(mode = it) },
                  )
              }

              // The preview and error text are hidden only when the camera crop editor is open;
              // every other mode always shows them.
              if (sourceMode.value != SourceMode.CAMERA || !showCropEditor.value) {
                  // Gap between the source content above and the preview header.
                  Spacer(Modifier.height(14.dp))
                  Row(
                      Modifier.fillMaxWidth(),
                      horizontalArrangement = Arrangement.Start,
                      verticalAlignment = Alignment.CenterVertically,
                  ) {
                      Text(
                          "打印预览",
                          style = MaterialTheme.typography.titleMedium,
                          fontWeight = FontWeight.SemiBold,
                      )
                      // The weighted spacer takes the rest of the row width, pushing the spinner
                      // or length label to the right edge.
                      Spacer(Modifier.weight(1f))
                      // There is no else branch: with no render running and no image, the header
                      // shows only the title.
                      when {
                          // Rendering is checked first so the spinner replaces the length label
                          // while a new image is being made, instead of showing the previous
                          // image's length.
                          rendering.value -> CircularProgressIndicator(
                              Modifier.size(20.dp),
                              strokeWidth = 2.dp,
                          )
                          // Ceiling division of rows by 8, which treats 8 rows as one millimetre;
                          // a height of 100 rows shows "约 13 mm" because (100 + 7) / 8 = 13.
                          mono.value != null -> Text(
                              "约 ${(mono.value!!.height + 7) / 8} mm",
                              style = MaterialTheme.typography.labelMedium,
                              color = MaterialTheme.colorScheme.onSurfaceVariant,
                          )
                      }
                  }
                  Spacer(Modifier.height(8.dp))
                  // Same order as the header: while rendering, a placeholder is shown even if an
                  // older mono image is still held.
                  when {
                      // 渲染期间显示占位
                      rendering.value -> PreviewPlaceholder()
                      // The preview is capped at 260 by 560 dp, so a long print does not take over
                      // the scrolling column.
                      mono.value != null -> MonoPaperPreview(
                          mono = mono.value!!,
                          maxWidth = 260.dp,
                          maxHeight = 560.dp,
                      )
                      else -> EmptyPreviewCard(sourceMode.value)
                  }
                  // Errors are shown only inside the preview section, so they are hidden while the
                  // camera crop editor is open.
                  error.value?.let {
                      // The error line sits directly under whichever preview branch was drawn.
                      Spacer(Modifier.height(8.dp))
                      Text(
                          it,
                          color = MaterialTheme.colorScheme.error,
                          style = MaterialTheme.typography.bodyMedium,
                      )
                  }
              }
              // Bottom gap, so the last item can scroll clear of the end of the column.
              Spacer(Modifier.height(20.dp))
          }
    }
}
