/*
 * Builds the body of the bottom sheet that lists what can be placed on the paper, shown as a
 * wrapping grid of tiles. The class keeps the view model, the image picker launcher and the
 * Compose state flags that its owner passes in. Each tile action first closes this sheet by
 * setting showAddSheet to false. It then raises another flag, launches the picker, or builds an
 * element with a fresh UUID and hands it to vm.addElement. Text, image and sketch content is only
 * requested here and is finished by whatever reacts to those flags or to the picker result.
 */
package io.github.elbetor.xyprt.ui.editor

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.elbetor.xyprt.model.BarcodeElement
import io.github.elbetor.xyprt.model.FrameStyle
import io.github.elbetor.xyprt.model.IconElement
import io.github.elbetor.xyprt.model.LabelElement
import io.github.elbetor.xyprt.model.Symbology
import io.github.elbetor.xyprt.model.TableElement
import java.util.UUID

/** 底部弹出面板：添加到纸上，以瓦片列出可添加的内容。 */
class AddSheetContent(
    private val imagePicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val vm: EditorViewModel,
    private val selected: State<LabelElement?>,
    private val showAddSheet: MutableState<Boolean>,
    private val pendingText: MutableState<String>,
    private val showAddTextDialog: MutableState<Boolean>,
    private val showSketchSheet: MutableState<Boolean>,
    private val showPropertiesSheet: MutableState<Boolean>,
) {
    /**
     * Emits the sheet's layout. The visible sheet state is read and written through the
     * MutableState fields rather than held locally, so closing or opening other sheets takes
     * effect in the owner's composition.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 20.dp)
                .padding(bottom = 18.dp),
        ) {
            Text("添加到纸上", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.SemiBold)
            Text(
                "选择内容，添加后可直接在纸上移动和调整。",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 4.dp, bottom = 16.dp),
            )
            // FlowRow wraps the tiles onto new lines when the width runs out, spacing them 10.dp
            // apart in both directions.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // No element is created here. The shared pendingText is reset to an empty string
                // so the dialog opens blank instead of showing text left over from an earlier
                // entry.
                AddTile("文字", "双击可修改", {
                    showAddSheet.value = false
                    pendingText.value = ""
                    showAddTextDialog.value = true
                })
                // The picked image Uri, or null if the user cancels, goes to the callback the
                // launcher was registered with. ImageOnly keeps videos out of the picker.
                AddTile("图片", "从相册选择", {
                    showAddSheet.value = false
                    imagePicker.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
                    )
                })
                AddTile("涂画", "手写、圈画", {
                    showAddSheet.value = false
                    showSketchSheet.value = true
                })
                // Adds the element immediately and then opens the properties sheet, so the new
                // code is already on the paper while it is being edited.
                AddTile("二维码", "网址、文本等", {
                    showAddSheet.value = false
                    // A random UUID string gives each tap a distinct id, even when the same kind
                    // of element is added repeatedly.
                    val id = UUID.randomUUID().toString()
                    vm.addElement(
                        BarcodeElement(
                            id,
                            40f,
                            32f,
                            symbology = Symbology.QR_CODE,
                        ),
                    )
                    showPropertiesSheet.value = true
                })
                // Apart from the symbology and position, this differs from the QR tile by giving
                // an explicit width and height of 260f by 72f.
                AddTile("条码", "Code 128 等", {
                    showAddSheet.value = false
                    val id = UUID.randomUUID().toString()
                    vm.addElement(
                        BarcodeElement(
                            id,
                            24f,
                            32f,
                            symbology = Symbology.CODE_128,
                            width = 260f,
                            height = 72f,
                        ),
                    )
                    showPropertiesSheet.value = true
                })
                // A 3 by 3 table with a fixed size of 352f by 144f. Unlike the barcode and symbol
                // tiles, this one does not open the properties sheet after adding.
                AddTile("表格", "清单、打卡表", {
                    showAddSheet.value = false
                    val id = UUID.randomUUID().toString()
                    vm.addElement(
                        TableElement(
                            id,
                            16f,
                            24f,
                            rows = 3,
                            cols = 3,
                            width = 352f,
                            height = 144f,
                        ),
                    )
                })
                AddTile("符号", "图标与 Emoji", {
                    showAddSheet.value = false
                    val id = UUID.randomUUID().toString()
                    vm.addElement(
                        IconElement(
                            id,
                            24f,
                            32f,
                        ),
                    )
                    showPropertiesSheet.value = true
                })
                // Delegates to addFrame with the current selection state and FrameStyle.RECT. The
                // line tile below makes the same call with FrameStyle.LINE_H.
                AddTile("边框", "框住重点内容", {
                    showAddSheet.value = false
                    addFrame(vm, selected, FrameStyle.RECT)
                })
                AddTile("线条", "分隔内容", {
                    showAddSheet.value = false
                    addFrame(vm, selected, FrameStyle.LINE_H)
                })
            }
        }
    }
}
