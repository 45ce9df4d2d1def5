package io.github.elbetor.xyprt.ui.editor

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.elbetor.xyprt.model.FrameElement
import io.github.elbetor.xyprt.model.FrameStyle
import io.github.elbetor.xyprt.model.LabelElement
import io.github.elbetor.xyprt.model.TextElement
import io.github.elbetor.xyprt.model.elementKind
import io.github.elbetor.xyprt.render.LabelRenderer
import java.util.UUID

/** 底部工具栏；属性、复制、删除只在有选中时可用。 */
@Composable
internal fun EditorDock(
    selected: LabelElement?,
    onAdd: () -> Unit,
    onMeta: () -> Unit,
    onLayers: () -> Unit,
    onPrint: () -> Unit,
    onProperties: () -> Unit,
    onUndo: () -> Unit,
    onRedo: () -> Unit,
    onDuplicate: () -> Unit,
    onDelete: () -> Unit,
    canUndo: Boolean,
    canRedo: Boolean,
) {
    Surface(tonalElevation = 3.dp) {
        FlowRow(Modifier.fillMaxWidth().navigationBarsPadding().padding(4.dp), Arrangement.SpaceEvenly) {
            TextButton(onAdd) { Text("插入") }
            TextButton(onMeta) { Text("纸张") }
            TextButton(onLayers) { Text("图层") }
            TextButton(onPrint) { Text("打印") }
            TextButton(onProperties, enabled = selected != null) { Text("属性") }
            TextButton(onUndo, enabled = canUndo) { Text("撤销") }
            TextButton(onRedo, enabled = canRedo) { Text("重做") }
            TextButton(onDuplicate, enabled = selected != null) { Text("复制") }
            TextButton(onDelete, enabled = selected != null) { Text("删除") }
        }
    }
}

/** 添加面板里的一格。 */
@Composable
internal fun AddTile(title: String, subtitle: String, onClick: () -> Unit) {
    OutlinedCard(Modifier.width(104.dp).clickable(onClick = onClick)) {
        Column(Modifier.padding(12.dp)) {
            Text(title, fontWeight = FontWeight.SemiBold)
            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** 边框：围住选中元素（留 8 点），无选中时用默认框；横线放在选中元素下方或纸的上部。 */
internal fun addFrame(vm: EditorViewModel, selected: State<LabelElement?>, style: FrameStyle) {
    val e = selected.value
    val s = e?.let { LabelRenderer.measure(it) }
    val id = UUID.randomUUID().toString()
    vm.addElement(
        when {
            style == FrameStyle.LINE_H -> FrameElement(id, 16f, if (e != null) e.y + s!!.height + 8 else 24f, 352f, 16f, style)
            e != null -> FrameElement(id, e.x - 8, e.y - 8, s!!.width + 16, s.height + 16, style)
            else -> FrameElement(id, 16f, 24f, 352f, 120f, style)
        },
    )
}

@Composable
internal fun ChoiceChip(selected: Boolean, onClick: () -> Unit, label: @Composable () -> Unit) {
    FilterChip(selected, onClick, label)
}

/** 图层列表的一行：编号、类型，文字元素带上内容。 */
@Composable
internal fun LayerRow(number: Int, element: LabelElement, selected: Boolean, onClick: () -> Unit) {
    Text(
        "$number. ${element.elementKind()}" + ((element as? TextElement)?.let { " · " + it.text.lines().first() } ?: ""),
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 14.dp),
        color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
        fontWeight = if (selected) FontWeight.SemiBold else null,
    )
}
