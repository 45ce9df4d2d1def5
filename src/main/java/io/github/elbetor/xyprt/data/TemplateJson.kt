/*
 * Round-trips a label template through the injected Json, wrapping name, spec and elements in a
 * version-1 TemplateExport when encoding and rejecting documents below version 1 when decoding.
 */
package io.github.elbetor.xyprt.data

import io.github.elbetor.xyprt.model.LabelTemplate
import kotlinx.serialization.json.Json

/** Encodes a [LabelTemplate] to portable JSON and decodes it back as a [TemplateExport]. */
class TemplateJson(private val json: Json) {

    /**
     * Images are always written as an empty map.
     */
    fun encode(template: LabelTemplate): String = json.encodeToString(
        TemplateExport.serializer(),
        TemplateExport(
            formatVersion = 1,
            name = template.name,
            spec = template.spec,
            elements = template.elements,
            images = emptyMap(),
        ),
    )

    fun decode(raw: String): TemplateExport {
        val parsed = json.decodeFromString(TemplateExport.serializer(), raw)
        // Any version from 1 up passes unchanged, so version 2 is returned as is; 0 or a negative
        // value throws IllegalArgumentException.
        require(parsed.formatVersion >= 1) { "Unknown format" }
        return parsed
    }
}
