package io.github.elbetor.xyprt.printer

/** Paper media kind, which decides how a print job ends. */
enum class MediaType {
    /**
     * DIE_CUT ends with a form feed; CONTINUOUS is trimmed and fed.
     */
    DIE_CUT,
    CONTINUOUS,
}
