/*
 * Bottom row for the camera crop editor, working on a draft and applied crop pair. Reset only
 * rewinds the draft. Apply copies a normalized draft into the applied crop and closes the editor.
 */
package io.github.elbetor.xyprt.ui.quickprint

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun QuickPrintScreenCropRow(
    cameraCropDraft: MutableState<CropRect>,
    cameraCropApplied: MutableState<CropRect>,
    showCropEditor: MutableState<Boolean>,
) {
    // navigationBarsPadding keeps the buttons clear of the system navigation bar.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .navigationBarsPadding(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Reset sets the draft to a default CropRect() and leaves the applied crop and the
        // editor's visibility untouched.
        OutlinedButton(
            onClick = { cameraCropDraft.value = CropRect() },
            modifier = Modifier.weight(1f),
        ) {
            Text("重置")
        }
        // With weights 1f and 2f, this button takes two thirds of the width left after the 10.dp
        // gap. The applied crop is written before the editor is hidden.
        Button(
            onClick = {
                cameraCropApplied.value = cameraCropDraft.value.normalized()
                showCropEditor.value = false
            },
            modifier = Modifier.weight(2f),
        ) {
            Text("应用裁切")
        }
    }
}
