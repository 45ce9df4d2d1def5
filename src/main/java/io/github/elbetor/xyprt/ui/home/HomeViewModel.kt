package io.github.elbetor.xyprt.ui.home

import androidx.compose.runtime.mutableStateOf
import io.github.elbetor.xyprt.AppContainer
import io.github.elbetor.xyprt.data.TemplateJson
import io.github.elbetor.xyprt.model.LabelSpec
import io.github.elbetor.xyprt.model.LabelTemplate
import java.util.UUID

/** 首页的文档操作，文档存在 container.templates；新文档排在最前。 */
class HomeViewModel(private val container: AppContainer) {
    private val store = container.templates
    val query = mutableStateOf("")

    fun setQuery(value: String) {
        query.value = value
    }

    /** 名称包含搜索词的文档（不区分大小写）。 */
    fun filter(all: List<LabelTemplate>) = all.filter { it.name.contains(query.value.trim(), ignoreCase = true) }

    /** 存入新文档，返回它的 id。 */
    fun create(name: String, spec: LabelSpec): String = add(LabelTemplate(newId(), name, spec))

    /** 改名或改尺寸。 */
    fun update(id: String, name: String, spec: LabelSpec) =
        store.update { list -> list.map { if (it.id == id) it.copy(name = name, spec = spec) else it } }

    fun duplicate(id: String, name: String) {
        store.state.value.find { it.id == id }?.let { add(it.copy(id = newId(), name = name)) }
    }

    fun delete(id: String) = store.update { list -> list.filter { it.id != id } }

    fun toggleFavorite(template: LabelTemplate) =
        store.update { list -> list.map { if (it.id == template.id) it.copy(favorite = !it.favorite) else it } }

    /** 导入模板文件的 JSON 为新文档；不是模板时抛出异常，什么也不改。 */
    fun importTemplate(raw: String) {
        val t = TemplateJson(container.json).decode(raw)
        add(LabelTemplate(newId(), t.name, t.spec, t.elements))
    }

    fun connectSaved() = container.printer.connectSaved()

    private fun add(template: LabelTemplate): String {
        store.update { listOf(template) + it }
        return template.id
    }

    private fun newId() = UUID.randomUUID().toString()
}
