package io.github.elbetor.xyprt.ui.home

/** 对任意条目恒返回 null 的提供器。 */
internal object DefaultItemKey : (Any?) -> Any? {
    /**
     * Every input, null included, yields null, so all items get the same key.
     */
    override fun invoke(index: Any?): Any? = null
}
