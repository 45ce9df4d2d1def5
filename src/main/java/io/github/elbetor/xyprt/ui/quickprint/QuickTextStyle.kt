package io.github.elbetor.xyprt.ui.quickprint

// ---- Quick-print editor models -------------------------------------------------

data class QuickTextStyle(
    val fontSizePx: Int = 30,
    /** 行距，百分比口径。 */
    val lineSpacingPercent: Int = 115,
    val font: QuickTextFont = QuickTextFont.SANS,
    val align: QuickTextAlign = QuickTextAlign.LEFT
)
