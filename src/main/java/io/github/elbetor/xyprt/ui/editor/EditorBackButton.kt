/*
 * Renders the top-bar back icon and passes the caller's onBack straight through as the click
 * handler. The auto-mirrored arrow flips in right-to-left layouts.
 */
package io.github.elbetor.xyprt.ui.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/** Back navigation button shown in the editor top bar. */
internal class EditorBackButton(private val onBack: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
        }
    }
}
