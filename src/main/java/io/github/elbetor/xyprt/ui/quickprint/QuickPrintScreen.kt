package io.github.elbetor.xyprt.ui.quickprint

import android.content.Context
import android.net.Uri
import androidx.activity.compose.*
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import io.github.elbetor.xyprt.AppContainer
import io.github.elbetor.xyprt.printer.MonoImage
import io.github.elbetor.xyprt.ui.components.*
import java.io.File

@Composable
private fun <T> state(value: T) = remember { mutableStateOf(value) }

/** 快速打印各来源；图片、PDF、拍照首次进入先打开选择器或相机。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun QuickPrintScreen(container: AppContainer, initialMode: SourceMode, onBack: () -> Unit) {
    val context = LocalContext.current
    val vm = viewModel { QuickPrintViewModel(container.documents) }
    val sourceMode = state(initialMode)
    val adjustments = state(defaultAdjustments(initialMode))
    val uris = state(emptyList<Uri>())
    val text = state("")
    val textStyle = state(QuickTextStyle())
    val todoTitle = state("")
    val todoItems = state("")
    val pdfAutoCrop = state(true)
    val mono = state<MonoImage?>(null)
    val rendering = state(false)
    val error = state<String?>(null)
    val pickerOpened = rememberSaveable { mutableStateOf(false) }
    val pendingCameraUriText = rememberSaveable { mutableStateOf<String?>(null) }
    val showCropEditor = state(false)
    val cameraCropDraft = state(CropRect())
    val cameraCropApplied = state(CropRect())
    val savingDocument = state(false)
    val savingCameraDraft = state(false)
    val showAdjustments = state(false)
    val showTextSettings = state(false)
    val showSavedDocuments = state(false)
    val showPrint = state(false)
    val savedDocuments = vm.documents.collectAsState()
    val withBt = rememberWithBlePermissions()
    val show = { mode: SourceMode, picked: List<Uri> ->
        switchMode(sourceMode, adjustments, uris, mode)
        uris.value = picked
    }
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) {
        if (it.isNotEmpty()) show(SourceMode.IMAGE, it)
    }
    val pdfPicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) {
        if (it != null) show(SourceMode.PDF, listOf(it))
    }
    // 拍好后打开裁切编辑器。
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val photo = pendingCameraUriText.value
        if (ok && photo != null) {
            show(SourceMode.CAMERA, listOf(Uri.parse(photo)))
            cameraCropDraft.value = CropRect()
            cameraCropApplied.value = CropRect()
            showCropEditor.value = true
        }
    }
    LaunchedEffect(Unit) {
        if (pickerOpened.value) return@LaunchedEffect
        pickerOpened.value = true
        when (initialMode) {
            SourceMode.IMAGE -> imagePicker.launch(arrayOf("image/*"))
            SourceMode.PDF -> pdfPicker.launch(arrayOf("application/pdf"))
            SourceMode.CAMERA -> launchCamera(pickerOpened, context, error, pendingCameraUriText, sourceMode, cameraLauncher)
            else -> Unit
        }
    }
    LaunchedEffect(
        sourceMode.value, uris.value, text.value, textStyle.value, todoTitle.value, todoItems.value,
        adjustments.value, pdfAutoCrop.value, cameraCropApplied.value, showCropEditor.value,
    ) {
        runQuickPrint(
            context, sourceMode, uris, mono, text, textStyle, todoTitle, todoItems, showCropEditor, rendering, error,
            adjustments, pdfAutoCrop, cameraCropApplied,
        )
    }
    BackHandler {
        leaveScreen(
            vm, onBack, uris, sourceMode, savingCameraDraft, showCropEditor, cameraCropDraft, cameraCropApplied,
            adjustments, context,
        )
    }

    Scaffold(
        topBar = {
            QuickPrintScreenTopBar(
                sourceMode, vm, context, onBack, uris, savingCameraDraft, showCropEditor, cameraCropDraft,
                cameraCropApplied, adjustments,
            )
        },
        bottomBar = {
            QuickPrintScreenBottomBar(
                withBt, sourceMode, showCropEditor, cameraCropDraft, cameraCropApplied, adjustments, textStyle, mono,
                rendering, showAdjustments, showTextSettings, showPrint,
            )
        },
    ) { padding ->
        QuickPrintScreenBody(
            imagePicker, pdfPicker, pickerOpened, context, pendingCameraUriText, cameraLauncher, sourceMode, adjustments,
            uris, error, text, textStyle, showTextSettings, todoTitle, todoItems, pdfAutoCrop, vm, savingDocument,
            showSavedDocuments, savedDocuments, showCropEditor, cameraCropDraft, cameraCropApplied, rendering, mono,
        )(padding)
    }

    if (showAdjustments.value) ModalBottomSheet({ showAdjustments.value = false }) {
        QuickPrintAdjustmentsSheetContent(mono, adjustments, sourceMode, showAdjustments).invoke(this)
    }
    if (showTextSettings.value) ModalBottomSheet({ showTextSettings.value = false }) {
        val style = textStyle.value
        val set = { s: QuickTextStyle -> textStyle.value = s }
        Sheet("文字设置") {
            SliderRow("字号", style.fontSizePx, 16..96) { set(style.copy(fontSizePx = it)) }
            SliderRow("行距", style.lineSpacingPercent, 80..200) { set(style.copy(lineSpacingPercent = it)) }
            ChipRow(QuickTextFont.entries.map { it to it.label }, style.font) { set(style.copy(font = it)) }
            ChipRow(QuickTextAlign.entries.map { it to it.label }, style.align) { set(style.copy(align = it)) }
        }
    }
    // 选中的文档成为当前来源。
    if (showSavedDocuments.value) ModalBottomSheet({ showSavedDocuments.value = false }) {
        Sheet("已保存的文档") {
            if (savedDocuments.value.isEmpty()) Text("还没有保存的文档")
            savedDocuments.value.forEach { doc ->
                val mode = SourceMode.valueOf(doc.mode)
                ListItem({ Text(doc.name) }, Modifier.clickable {
                    show(mode, doc.files.map { Uri.fromFile(File(it)) })
                    if (mode == SourceMode.TEXT) text.value = doc.text
                    if (mode == SourceMode.TODO) {
                        todoTitle.value = doc.text.substringBefore('\n')
                        todoItems.value = doc.text.substringAfter('\n', "")
                    }
                    cameraCropApplied.value = doc.crop ?: CropRect()
                    cameraCropDraft.value = cameraCropApplied.value
                    doc.adjustments?.let { adjustments.value = it }
                    showCropEditor.value = false
                    showSavedDocuments.value = false
                })
            }
        }
    }
    if (showPrint.value) {
        PrintSheet(container, "快速打印 · ${sourceMode.value.label}", { mono.value!! }) { showPrint.value = false }
    }
}

@Composable
private fun Sheet(title: String, content: @Composable () -> Unit) {
    Column(
        Modifier.padding(horizontal = 20.dp).navigationBarsPadding().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(title, style = MaterialTheme.typography.titleLarge)
        content()
    }
}

/** 换到另一种来源时重置调整并清空已选文件；同一来源不变。 */
internal fun switchMode(
    sourceMode: MutableState<SourceMode>, adjustments: MutableState<QuickImageAdjustments>,
    uris: MutableState<List<Uri>>, mode: SourceMode,
) {
    if (sourceMode.value == mode) return
    sourceMode.value = mode
    adjustments.value = defaultAdjustments(mode)
    uris.value = emptyList()
}

/** 相机经 FileProvider 写入缓存 camera/ 下的文件。 */
internal fun launchCamera(
    pickerOpened: MutableState<Boolean>, context: Context, error: MutableState<String?>,
    pendingCameraUriText: MutableState<String?>, sourceMode: MutableState<SourceMode>,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
) {
    pickerOpened.value = true
    runCatching {
        val file = File(context.cacheDir, "camera/photo-${System.currentTimeMillis()}.jpg")
        file.parentFile?.mkdirs()
        val uri = FileProvider.getUriForFile(context, "io.github.elbetor.xyprt.fileprovider", file)
        pendingCameraUriText.value = uri.toString()
        cameraLauncher.launch(uri)
    }.onFailure { error.value = "无法打开相机：${it.message}" }
}

/**
 * 返回：裁切编辑器开着时只关掉它；拍照模式下刚拍的照片（content://）先存为文档，
 * 存的时候（savingCameraDraft）不再响应，存好再返回。
 */
internal fun leaveScreen(
    vm: QuickPrintViewModel, onBack: () -> Unit, uris: MutableState<List<Uri>>, sourceMode: MutableState<SourceMode>,
    savingCameraDraft: MutableState<Boolean>, showCropEditor: MutableState<Boolean>,
    cameraCropDraft: MutableState<CropRect>, cameraCropApplied: MutableState<CropRect>,
    adjustments: MutableState<QuickImageAdjustments>, context: Context,
) {
    when {
        savingCameraDraft.value -> Unit
        showCropEditor.value -> {
            cameraCropDraft.value = cameraCropApplied.value
            showCropEditor.value = false
        }
        sourceMode.value == SourceMode.CAMERA && uris.value.firstOrNull()?.scheme == "content" -> {
            savingCameraDraft.value = true
            vm.save(context, SourceMode.CAMERA, "", uris.value, cameraCropApplied.value, adjustments.value) {
                savingCameraDraft.value = false
                onBack()
            }
        }
        else -> onBack()
    }
}
