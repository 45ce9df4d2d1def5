package io.github.elbetor.xyprt.ui.home

/** 对任意条目恒返回 null 的提供器。 */
internal object DefaultContentType : (Any?) -> Any? {
    /**
     * Every input, null included, yields null, so all items share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
