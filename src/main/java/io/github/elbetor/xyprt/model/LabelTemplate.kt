/*
 * Holds a document and its paper size, from which the renderer takes the width and length in dots.
 */
package io.github.elbetor.xyprt.model

import kotlinx.serialization.Serializable

/** 一个标签文档：纸张规格和纸上的元素（列表末尾在最上层）。 */
@Serializable
data class LabelTemplate(
    val id: String,
    val name: String,
    val spec: LabelSpec,
    val elements: List<LabelElement> = emptyList(),
    val favorite: Boolean = false,
)

/** 纸张规格，8 点/毫米；自动长度时打印长度随内容而定。 */
@Serializable
data class LabelSpec(
    val widthMm: Int = 48,
    val autoLength: Boolean = true,
    val lengthMm: Int = 40,
) {
    /**
     * Capped at 384 dots, so 48 mm and anything wider give 384.
     */
    val widthPx: Int get() = (widthMm * 8).coerceAtMost(384)
    val lengthPx: Int get() = lengthMm * 8
}
