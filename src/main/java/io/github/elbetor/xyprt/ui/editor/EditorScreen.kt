package io.github.elbetor.xyprt.ui.editor

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import io.github.elbetor.xyprt.AppContainer
import io.github.elbetor.xyprt.model.TextElement
import io.github.elbetor.xyprt.render.LabelRenderer
import io.github.elbetor.xyprt.ui.components.PrintSheet
import io.github.elbetor.xyprt.ui.components.rememberWithBlePermissions
import io.github.elbetor.xyprt.ui.home.TemplateDialog
import kotlinx.coroutines.launch

internal fun setEditingTextId(holder: MutableState<String?>, value: String?) {
    holder.value = value
}

internal fun readEditingTextValue(holder: MutableState<String>): String = holder.value

internal fun setEditingTextValue(holder: MutableState<String>, value: String) {
    holder.value = value
}

/** 编辑器：顶栏、纸面画布、底部工具栏，以及添加、涂画、图层、属性、打印面板和对话框。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditorScreen(container: AppContainer, templateId: String, onBack: () -> Unit) {
    val vm = remember(templateId) { EditorViewModel(container.templates, templateId) }
    val templates by container.templates.state.collectAsState()
    val template = templates.find { it.id == templateId }
    val current by rememberUpdatedState(template)
    val selected = remember { derivedStateOf { current?.elements?.find { it.id == vm.selectedId.value } } }
    val withBlePermissions = rememberWithBlePermissions()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val showAddSheet = remember { mutableStateOf(false) }
    val showSketchSheet = remember { mutableStateOf(false) }
    val showLayersSheet = remember { mutableStateOf(false) }
    val showPropertiesSheet = remember { mutableStateOf(false) }
    val showMetaDialog = remember { mutableStateOf(false) }
    val showPrintSheet = remember { mutableStateOf(false) }
    val showAddTextDialog = remember { mutableStateOf(false) }
    val pendingText = remember { mutableStateOf("") }
    val editingTextId = remember { mutableStateOf<String?>(null) }
    val editingTextValue = remember { mutableStateOf("") }
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch { addImageElement(vm, context, uri) }
    }
    Scaffold(
        topBar = {
            EditorScreenTopBar(template, showMetaDialog, onBack, vm, withBlePermissions, vm.canUndo, vm.canRedo, showPrintSheet)()
        },
        bottomBar = {
            EditorScreenBottomBar(template, withBlePermissions, vm, selected, showAddSheet, showMetaDialog, showLayersSheet,
                showPrintSheet, showPropertiesSheet)()
        },
    ) { padding ->
        if (template != null) {
            Column(Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
                EditorCanvas(
                    template, selected.value, remember(vm) { SelectRef(vm) }, remember(vm) { BeginDragRef(vm) },
                    remember(vm) { DragByRef(vm) }, remember(vm) { EndDragRef(vm) }, remember(vm) { BeginResizeRef(vm) },
                    remember(vm) { ResizeSelectedByRef(vm) }, remember(vm) { EndResizeRef(vm) },
                    remember(vm) { BeginRotateRef(vm) }, remember(vm) { RotateSelectedToRef(vm) }, remember(vm) { EndRotateRef(vm) },
                ) { text ->
                    setEditingTextValue(editingTextValue, text.text)
                    setEditingTextId(editingTextId, text.id)
                }
                if (selected.value != null) {
                    Row {
                        TextButton(onClick = remember(vm) { BringSelectedToFrontRef(vm) }) { Text("移到最上层") }
                        TextButton(onClick = remember(vm) { SendSelectedToBackRef(vm) }) { Text("移到最下层") }
                    }
                }
            }
        }
    }
    if (template == null) return
    if (showAddSheet.value) {
        ModalBottomSheet(onDismissRequest = { showAddSheet.value = false }) {
            with(AddSheetContent(imagePicker, vm, selected, showAddSheet, pendingText, showAddTextDialog, showSketchSheet,
                showPropertiesSheet)) { Content() }
        }
    }
    if (showSketchSheet.value) {
        ModalBottomSheet(onDismissRequest = { showSketchSheet.value = false }, sheetGesturesEnabled = false) {
            with(SketchSheetContent(vm, showSketchSheet)) { invoke() }
        }
    }
    if (showLayersSheet.value) {
        ModalBottomSheet(onDismissRequest = { showLayersSheet.value = false }) {
            LayersSheetContent(template, vm, vm.selectedId, showLayersSheet)
        }
    }
    if (showPropertiesSheet.value && selected.value != null) {
        ModalBottomSheet(onDismissRequest = { showPropertiesSheet.value = false }) {
            PropertiesSheetContent(vm, selected, showPropertiesSheet)
        }
    }
    if (showAddTextDialog.value) {
        AlertDialog(
            onDismissRequest = { showAddTextDialog.value = false },
            title = { Text("添加文字") },
            text = { PendingTextField(pendingText)() },
            confirmButton = { AddTextConfirmButton(template, vm, pendingText, showAddTextDialog)() },
            dismissButton = { AddTextDismissButton(showAddTextDialog)() },
        )
    }
    val editing = template.elements.find { it.id == editingTextId.value } as? TextElement
    if (editing != null) {
        AlertDialog(
            onDismissRequest = { setEditingTextId(editingTextId, null) },
            title = { Text("修改文字") },
            text = { EditingTextField(editingTextValue)() },
            confirmButton = { EditingTextConfirmButton(vm, editing, editingTextValue, editingTextId)() },
            dismissButton = { EditingTextCancelButton(editingTextId)() },
        )
    }
    if (showMetaDialog.value) {
        TemplateDialog(template, { showMetaDialog.value = false }) { name, spec ->
            vm.updateMeta(name, spec)
            showMetaDialog.value = false
        }
    }
    if (showPrintSheet.value) {
        PrintSheet(container, template.name, render = { LabelRenderer.renderMono(template) }, onDismiss = { showPrintSheet.value = false })
    }
}
