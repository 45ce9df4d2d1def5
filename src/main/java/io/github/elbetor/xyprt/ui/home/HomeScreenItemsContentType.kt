/*
 * Maps a grid index to its template's content type, so a per-template function fits the grid's
 * index-based lookup.
 */
package io.github.elbetor.xyprt.ui.home

import io.github.elbetor.xyprt.model.LabelTemplate

class HomeScreenItemsContentType(
    private val contentType: (LabelTemplate) -> Any?,
    private val items: List<LabelTemplate>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
