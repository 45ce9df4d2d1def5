/*
 * Declares fixed, fully opaque colors as top-level values: a light set of paper backgrounds, ink
 * text and teal accents, and a dark set of surfaces and lighter teal tones, each written as
 * 0xAARRGGBB with alpha FF.
 */
package io.github.elbetor.xyprt.ui.theme

import androidx.compose.ui.graphics.Color

// ---- Paper：纸色背景、墨色文字、青绿点缀 ----
val Ink = Color(0xFF1B1D1C)
/**
 * Same gray family as Ink but lighter, with channels around 0x5D-0x62 against Ink's 0x1B-0x1D.
 */
val InkMuted = Color(0xFF5D625F)
val Paper = Color(0xFFFAFAF7)
val PaperRaised = Color(0xFFFFFFFF)
val PaperSoft = Color(0xFFF3F5F1)
val PaperStrong = Color(0xFFE9EEE9)
val PaperOutline = Color(0xFFBEC6C0)
val PaperOutlineSoft = Color(0xFFDDE3DE)

/** 浅色 */
val TealPrimaryLight = Color(0xFF176B5B)

val TealOnPrimaryLight = Color(0xFFFFFFFF)

/** 色调容器（软青绿底） */
val TealPrimaryContainerLight = Color(0xFFD6EFE7)
val TealOnPrimaryContainerLight = Color(0xFF08261F)
val TealSecondaryLight = Color(0xFF50655F)
val TealOnSecondaryLight = Color(0xFFFFFFFF)
val TealSecondaryContainerLight = Color(0xFFDDEAE5)
val TealOnSecondaryContainerLight = Color(0xFF152823)
val TealTertiaryLight = Color(0xFF55687A)
val TealOnTertiaryLight = Color(0xFFFFFFFF)
val TealTertiaryContainerLight = Color(0xFFDDE8F3)
val TealOnTertiaryContainerLight = Color(0xFF172837)

/** 深色 */
val DarkBackground = Color(0xFF111412)
/**
 * DarkBackground through DarkSurfaceHigh rise in lightness step by step, with red channels 0x11,
 * 0x17, 0x1C, 0x22 and 0x29.
 */
val DarkSurface = Color(0xFF171A18)
val DarkSurfaceLow = Color(0xFF1C201D)
val DarkSurfaceContainer = Color(0xFF222723)
val DarkSurfaceHigh = Color(0xFF292E2A)
val DarkOutline = Color(0xFF89918C)
val DarkOutlineSoft = Color(0xFF404742)

/**
 * Dark-set teal tones reverse the brightness of their light counterparts: 0x8BD5C2 here against
 * 0x176B5B, and 0x00382E against white.
 */
val TealPrimaryDark = Color(0xFF8BD5C2)

val TealOnPrimaryDark = Color(0xFF00382E)

/** 色调容器（深青绿底） */
val TealPrimaryContainerDark = Color(0xFF0E5144)
val TealOnPrimaryContainerDark = Color(0xFFB2F1DF)
val TealSecondaryDark = Color(0xFFB7CCC4)
val TealOnSecondaryDark = Color(0xFF233630)
val TealSecondaryContainerDark = Color(0xFF354A43)
val TealOnSecondaryContainerDark = Color(0xFFD2E8E0)
val TealTertiaryDark = Color(0xFFBDCAD7)
val TealOnTertiaryDark = Color(0xFF273542)
val TealTertiaryContainerDark = Color(0xFF3E4C59)
val TealOnTertiaryContainerDark = Color(0xFFD9E6F3)
