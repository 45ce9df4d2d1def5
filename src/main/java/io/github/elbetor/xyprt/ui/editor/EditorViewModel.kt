package io.github.elbetor.xyprt.ui.editor

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import io.github.elbetor.xyprt.data.JsonStore
import io.github.elbetor.xyprt.model.BarcodeElement
import io.github.elbetor.xyprt.model.FrameElement
import io.github.elbetor.xyprt.model.FrameStyle
import io.github.elbetor.xyprt.model.IconElement
import io.github.elbetor.xyprt.model.ImageElement
import io.github.elbetor.xyprt.model.LabelElement
import io.github.elbetor.xyprt.model.LabelSpec
import io.github.elbetor.xyprt.model.LabelTemplate
import io.github.elbetor.xyprt.model.Symbology
import io.github.elbetor.xyprt.model.TableElement
import io.github.elbetor.xyprt.model.TextElement
import java.util.UUID

/** 编辑一个文档：每次修改立即写入模板存储；一次手势（开始到结束）是一步撤销。 */
class EditorViewModel(private val store: JsonStore<List<LabelTemplate>>, private val templateId: String) {
    /** 选中元素的 id，"" 为未选中。 */
    val selectedId = mutableStateOf("")
    private val undoStack = mutableStateListOf<LabelTemplate>()
    private val redoStack = mutableStateListOf<LabelTemplate>()
    val canUndo = derivedStateOf { undoStack.isNotEmpty() }
    val canRedo = derivedStateOf { redoStack.isNotEmpty() }
    private var gestureStart: LabelTemplate? = null

    private fun current() = store.state.value.find { it.id == templateId }

    private fun save(t: LabelTemplate, write: Boolean = true) =
        store.update(write) { list -> list.map { if (it.id == templateId) t else it } }

    /** 一步可撤销的修改。 */
    private fun edit(change: (LabelTemplate) -> LabelTemplate) {
        val old = current() ?: return
        val new = change(old)
        if (new == old) return
        undoStack.add(old)
        redoStack.clear()
        save(new)
    }

    private fun editElements(change: (List<LabelElement>) -> List<LabelElement>) = edit { it.copy(elements = change(it.elements)) }

    private fun selected() = current()?.elements?.find { it.id == selectedId.value }

    /** 手势中的修改只改内存，不记撤销；结束时写入文件并记一步。 */
    private fun changeSelected(change: (LabelElement) -> LabelElement) {
        val t = current() ?: return
        save(t.copy(elements = t.elements.map { if (it.id == selectedId.value) change(it) else it }), write = false)
    }

    private fun begin(id: String) {
        gestureStart = current()
        selectedId.value = id
    }

    private fun end() {
        store.update { it }
        val start = gestureStart ?: return
        gestureStart = null
        if (current() != start) {
            undoStack.add(start)
            redoStack.clear()
        }
    }

    fun select(id: String?) {
        selectedId.value = id ?: ""
    }

    /** duplicate 时在原处留下一份副本，拖动的是原元素。 */
    fun beginDrag(id: String, duplicate: Boolean) {
        begin(id)
        val t = current() ?: return
        if (duplicate) save(t.copy(elements = t.elements.flatMap { if (it.id == id) listOf(it.with(id = newId()), it) else listOf(it) }))
    }

    fun dragBy(delta: Offset) = changeSelected { it.with(x = it.x + delta.x, y = it.y + delta.y) }

    fun endDrag() = end()

    fun beginResize(id: String) = begin(id)

    fun resizeSelectedBy(delta: Offset) = changeSelected { resized(it, delta.x, delta.y) }

    fun endResize() = end()

    fun beginRotate(id: String) = begin(id)

    fun rotateSelectedTo(angle: Int) = changeSelected { it.with(rotation = (angle % 360 + 360) % 360) }

    fun endRotate() = end()

    fun addElement(element: LabelElement) {
        editElements { it + element }
        selectedId.value = element.id
    }

    fun updateElement(element: LabelElement) = editElements { list -> list.map { if (it.id == element.id) element else it } }

    fun duplicateSelected() {
        val e = selected() ?: return
        addElement(e.with(id = newId(), x = e.x + 16, y = e.y + 16))
    }

    fun deleteSelected() {
        editElements { list -> list.filter { it.id != selectedId.value } }
        selectedId.value = ""
    }

    fun bringSelectedToFront() {
        val e = selected() ?: return
        editElements { it - e + e }
    }

    fun sendSelectedToBack() {
        val e = selected() ?: return
        editElements { listOf(e) + (it - e) }
    }

    /** 名称和纸张规格。 */
    fun updateMeta(name: String, spec: LabelSpec) = edit { it.copy(name = name, spec = spec) }

    fun undo() {
        val t = undoStack.removeLastOrNull() ?: return
        current()?.let { redoStack.add(it) }
        save(t)
    }

    fun redo() {
        val t = redoStack.removeLastOrNull() ?: return
        current()?.let { undoStack.add(it) }
        save(t)
    }

    private fun newId() = UUID.randomUUID().toString()

    /** 最小 8 点；二维码保持方形，横线只改宽度。 */
    private fun resized(e: LabelElement, dx: Float, dy: Float): LabelElement {
        fun g(v: Float, d: Float) = (v + d).coerceAtLeast(8f)
        return when (e) {
            is TextElement -> e.copy(fontSize = g(e.fontSize, dy))
            is ImageElement -> e.copy(printWidth = g(e.printWidth, dx))
            is BarcodeElement ->
                if (e.symbology == Symbology.QR_CODE) e.copy(width = g(e.width, dx), height = g(e.width, dx))
                else e.copy(width = g(e.width, dx), height = g(e.height, dy))
            is TableElement -> e.copy(width = g(e.width, dx), height = g(e.height, dy))
            is IconElement -> e.copy(size = g(e.size, dx))
            is FrameElement -> e.copy(width = g(e.width, dx), height = if (e.style == FrameStyle.RECT) g(e.height, dy) else e.height)
        }
    }
}

/** 换 id、位置或角度的副本。 */
internal fun LabelElement.with(id: String = this.id, x: Float = this.x, y: Float = this.y, rotation: Int = this.rotation): LabelElement =
    when (this) {
        is TextElement -> copy(id = id, x = x, y = y, rotation = rotation)
        is ImageElement -> copy(id = id, x = x, y = y, rotation = rotation)
        is BarcodeElement -> copy(id = id, x = x, y = y, rotation = rotation)
        is TableElement -> copy(id = id, x = x, y = y, rotation = rotation)
        is IconElement -> copy(id = id, x = x, y = y, rotation = rotation)
        is FrameElement -> copy(id = id, x = x, y = y, rotation = rotation)
    }
