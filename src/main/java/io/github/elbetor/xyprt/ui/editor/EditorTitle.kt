/*
 * Renders the editor title: the template name and, below it, its print length. When there is no
 * template, it shows the app name instead. Tapping the title sets the shared meta-dialog flag to
 * true.
 */
package io.github.elbetor.xyprt.ui.editor

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import io.github.elbetor.xyprt.R
import io.github.elbetor.xyprt.model.LabelTemplate

/** Title content showing the template name and print length; tap opens meta dialog. */
internal class EditorTitle(
    private val template: LabelTemplate?,
    private val showMetaDialog: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // With no template, a plain Modifier is used, so the title is not clickable.
        val tapToEdit =
            if (template == null) {
                Modifier
            } else {
                Modifier.clickable { setShowMetaDialog(true) }
            }
        Column(modifier = tapToEdit) {
            // One line only, so a long name ends in an ellipsis.
            Text(
                template?.name ?: stringResource(R.string.app_name),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            if (template != null) {
                // For auto-length specs the line shows the auto-length label instead of lengthMm.
                Text(
                    if (template.spec.autoLength) "自动长度" else "${template.spec.lengthMm} mm",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }

    private fun setShowMetaDialog(value: Boolean) {
        showMetaDialog.value = value
    }
}
