package io.github.elbetor.xyprt.ui.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.elbetor.xyprt.model.BarcodeElement
import io.github.elbetor.xyprt.model.FrameElement
import io.github.elbetor.xyprt.model.FrameStyle
import io.github.elbetor.xyprt.model.IconElement
import io.github.elbetor.xyprt.model.LabelElement
import io.github.elbetor.xyprt.model.Symbology
import io.github.elbetor.xyprt.model.TableElement
import io.github.elbetor.xyprt.model.TextElement

/** 选中元素的可改字段，和删除。 */
@Composable
internal fun PropertiesPanel(element: LabelElement, onChange: (LabelElement) -> Unit, onDelete: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        when (element) {
            is TextElement -> {
                Field("文字", element.text) { onChange(element.copy(text = it)) }
                NumberField("字号", element.fontSize.toInt(), element.id) { onChange(element.copy(fontSize = it.toFloat())) }
            }
            is BarcodeElement -> {
                Field("内容", element.data) { onChange(element.copy(data = it)) }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Symbology.entries.forEach { s ->
                        ChoiceChip(element.symbology == s, { onChange(element.copy(symbology = s)) }) {
                            Text(if (s == Symbology.QR_CODE) "二维码" else "Code 128")
                        }
                    }
                }
            }
            is TableElement -> {
                NumberField("行数", element.rows, element.id) { onChange(element.copy(rows = it)) }
                NumberField("列数", element.cols, element.id) { onChange(element.copy(cols = it)) }
            }
            is IconElement -> {
                Field("符号", element.symbol) { onChange(element.copy(symbol = it)) }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    with(IconPropertiesFlowContent(element, onChange)) { invoke() }
                }
            }
            is FrameElement -> FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FrameStyle.entries.forEach { s ->
                    ChoiceChip(element.style == s, { onChange(element.copy(style = s)) }) {
                        Text(if (s == FrameStyle.RECT) "边框" else "横线")
                    }
                }
            }
            else -> Unit
        }
        OutlinedButton(onClick = onDelete) { Text("删除元素") }
    }
}

@Composable
private fun Field(label: String, value: String, onValue: (String) -> Unit) {
    OutlinedTextField(value, onValue, Modifier.fillMaxWidth(), label = { Text(label) })
}

/** 数字输入；只有 1..999 的整数会写入元素。 */
@Composable
private fun NumberField(label: String, value: Int, key: String, onValue: (Int) -> Unit) {
    var text by remember(key) { mutableStateOf(value.toString()) }
    OutlinedTextField(text, { text = it; it.toIntOrNull()?.takeIf { n -> n in 1..999 }?.let(onValue) }, Modifier.fillMaxWidth(),
        label = { Text(label) })
}
