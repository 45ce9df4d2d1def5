/*
 * Builds the editor's top app bar, with the title and back button from EditorTitle and
 * EditorBackButton and an actions row of undo, redo and print. Undo and redo are enabled from
 * canUndo and canRedo, and their click handlers are EditorUndoAction and EditorRedoAction,
 * remembered per vm. Print is enabled only when template is non-null. Its click goes through
 * withBlePermissions, and only the callback passed in sets showPrintSheet to true.
 */
package io.github.elbetor.xyprt.ui.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Redo
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import io.github.elbetor.xyprt.model.LabelTemplate

/**
 * Reading value during composition ties the enabled flag to the state, so the button updates when
 * it changes.
 */
private fun readCanUndo(holder: State<Boolean>): Boolean = holder.value

private fun readCanRedo(holder: State<Boolean>): Boolean = holder.value

private fun setShowPrintSheet(holder: MutableState<Boolean>, value: Boolean) {
    holder.value = value
}

/**
 * Top app bar for the editor. Print stays disabled while template is null, so no print sheet opens
 * without a template.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class EditorScreenTopBar(
    private val template: LabelTemplate?,
    private val showMetaDialog: MutableState<Boolean>,
    private val onBack: () -> Unit,
    private val vm: EditorViewModel,
    private val withBlePermissions: (() -> Unit) -> Unit,
    private val canUndo: State<Boolean>,
    private val canRedo: State<Boolean>,
    private val showPrintSheet: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Title and back button are fresh instances invoked inside their slots on each
        // composition.
        TopAppBar(
            title = { EditorTitle(template, showMetaDialog)() },
            navigationIcon = { EditorBackButton(onBack)() },
            actions = {
                IconButton(onClick = remember(vm) { EditorUndoAction(vm) }, enabled = readCanUndo(canUndo)) { Icon(Icons.Default.Undo, null) }
                IconButton(onClick = remember(vm) { EditorRedoAction(vm) }, enabled = readCanRedo(canRedo)) { Icon(Icons.Default.Redo, null) }
                IconButton(
                    onClick = remember(withBlePermissions) { { withBlePermissions { setShowPrintSheet(showPrintSheet, true) } } },
                    enabled = template != null,
                ) { Icon(Icons.Default.Print, null) }
            },
        )
    }
}
