package io.github.elbetor.xyprt.data

import io.github.elbetor.xyprt.model.LabelElement
import io.github.elbetor.xyprt.model.LabelSpec
import kotlinx.serialization.Serializable

/** Portable JSON document describing a template. */
@Serializable
data class TemplateExport(
    val formatVersion: Int = 1,
    val name: String,
    val spec: LabelSpec,
    val elements: List<LabelElement> = emptyList(),
    val images: Map<String, String> = emptyMap(),
)
