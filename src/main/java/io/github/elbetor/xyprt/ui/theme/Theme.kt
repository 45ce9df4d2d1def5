/*
 * Builds the app's Material 3 light and dark colour schemes from palette constants and picks one
 * from the system dark-mode setting. XyprtTheme is the only non-private declaration here. Both
 * schemes are built once at file level and only selected inside the composable.
 */
package io.github.elbetor.xyprt.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Light surfaces use the paper tones: background and surface both use Paper. The container levels
 * step from PaperRaised through PaperSoft to PaperStrong, with lowest and low sharing one value
 * and high and highest another.
 */
private val LightColors = lightColorScheme(
    primary = TealPrimaryLight,
    onPrimary = TealOnPrimaryLight,
    primaryContainer = TealPrimaryContainerLight,
    onPrimaryContainer = TealOnPrimaryContainerLight,
    secondary = TealSecondaryLight,
    onSecondary = TealOnSecondaryLight,
    secondaryContainer = TealSecondaryContainerLight,
    onSecondaryContainer = TealOnSecondaryContainerLight,
    tertiary = TealTertiaryLight,
    onTertiary = TealOnTertiaryLight,
    tertiaryContainer = TealTertiaryContainerLight,
    onTertiaryContainer = TealOnTertiaryContainerLight,
    background = Paper,
    onBackground = Ink,
    surface = Paper,
    onSurface = Ink,
    surfaceVariant = PaperSoft,
    onSurfaceVariant = InkMuted,
    surfaceContainerLowest = PaperRaised,
    surfaceContainerLow = PaperRaised,
    surfaceContainer = PaperSoft,
    surfaceContainerHigh = PaperStrong,
    surfaceContainerHighest = PaperStrong,
    outline = PaperOutline,
    outlineVariant = PaperOutlineSoft,
)

/**
 * Only the listed roles are overridden. onBackground, onSurface, surfaceVariant, onSurfaceVariant
 * and surfaceContainerLowest keep darkColorScheme's defaults, and the high and highest containers
 * share DarkSurfaceHigh.
 */
private val DarkColors = darkColorScheme(
    primary = TealPrimaryDark,
    onPrimary = TealOnPrimaryDark,
    primaryContainer = TealPrimaryContainerDark,
    onPrimaryContainer = TealOnPrimaryContainerDark,
    secondary = TealSecondaryDark,
    onSecondary = TealOnSecondaryDark,
    secondaryContainer = TealSecondaryContainerDark,
    onSecondaryContainer = TealOnSecondaryContainerDark,
    tertiary = TealTertiaryDark,
    onTertiary = TealOnTertiaryDark,
    tertiaryContainer = TealTertiaryContainerDark,
    onTertiaryContainer = TealOnTertiaryContainerDark,
    background = DarkBackground,
    surface = DarkSurface,
    surfaceContainerLow = DarkSurfaceLow,
    surfaceContainer = DarkSurfaceContainer,
    surfaceContainerHigh = DarkSurfaceHigh,
    surfaceContainerHighest = DarkSurfaceHigh,
    outline = DarkOutline,
    outlineVariant = DarkOutlineSoft,
)

/** 应用主题：纸色浅色方案，夜间为深色方案。 */
@Composable
fun XyprtTheme(content: @Composable () -> Unit) {
    // isSystemInDarkTheme is read during composition, so the scheme follows the system setting
    // each time this composes.
    MaterialTheme(colorScheme = if (isSystemInDarkTheme()) DarkColors else LightColors, content = content)
}
