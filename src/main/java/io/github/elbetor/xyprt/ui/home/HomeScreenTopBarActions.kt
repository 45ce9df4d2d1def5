/*
 * Supplies the top bar's trailing actions as a RowScope lambda: a history button that calls
 * onOpenHistory, and an info button that sets showInfoDialog to true. The info button sits in a
 * Box so that a dot driven by updateUnseen can overlay its corner. Reading that state during
 * composition adds or removes the dot when it changes.
 */
package io.github.elbetor.xyprt.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class HomeScreenTopBarActions(
    private val onOpenHistory: () -> Unit,
    private val showInfoDialog: MutableState<Boolean>,
    private val updateUnseen: State<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        IconButton(onClick = onOpenHistory) {
            Icon(imageVector = Icons.Outlined.History, contentDescription = "历史打印")
        }

        // The Box stacks the dot over the button instead of giving it its own slot in the row.
        Box(contentAlignment = Alignment.TopStart) {
            IconButton(
                onClick = { showInfoDialog.value = true },
            ) {
                Icon(
                    imageVector = Icons.Outlined.Info,
                    contentDescription = "关于",
                )
            }

            // Small red dot on the info button while an update has not been seen yet
            if (updateUnseen.value) {
                // The 8 dp dot is aligned to the Box's top end, then moved 7 dp left and 7 dp down
                // so it sits inside the button's corner. RoundedCornerShape(50) rounds each corner
                // by 50 percent, which makes the square a circle.
                Surface(
                    modifier =
                        Modifier
                            .size(8.dp)
                            .align(Alignment.TopEnd)
                            .offset(x = (-7).dp, y = 7.dp),
                    shape = RoundedCornerShape(50),
                    color = MaterialTheme.colorScheme.error,
                ) {}
            }
        }
    }
}
