/*
 * Turns a per-template key function into an index-based one by looking each index up in items.
 */
package io.github.elbetor.xyprt.ui.home

import io.github.elbetor.xyprt.model.LabelTemplate

class HomeScreenItemsKey(
    private val key: (LabelTemplate) -> Any,
    private val items: List<LabelTemplate>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
