/*
 * Renders the search field as a grid item and works as a controlled input. The text comes from the
 * query state, and each edit goes to the view model's setQuery rather than to local state.
 */
package io.github.elbetor.xyprt.ui.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import io.github.elbetor.xyprt.ui.components.ClearButton

internal class HomeScreenSearchItem(
    private val vm: HomeViewModel,
    private val query: State<String>,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope) {
        OutlinedTextField(
            value = query.value,
            onValueChange = vm::setQuery,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("搜索") },
            leadingIcon = { Icon(imageVector = Icons.Outlined.Search, contentDescription = null) },
            trailingIcon = {
                if (query.value.isNotEmpty()) {
                    ClearButton(onClick = { vm.setQuery("") })
                }
            },
            singleLine = true,
            shape = MaterialTheme.shapes.large,
        )
    }
}
