/*
 * Shows a full-width, single-line outlined field with a search icon and placeholder. The text
 * lives with the caller, which passes value in and receives each edit through onValueChange.
 */
package com.teldano.w.weight.searchbar

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A one-line search field; the clear button hands "" to [onClear]. */
@Composable
fun SearchBar(value: String, onValueChange: (String) -> Unit, onClear: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        placeholder = { Text("搜索城市") },
        leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
        trailingIcon = {
            if (value.isNotEmpty()) {
                // The button shows only while there is text, and it does not change the field
                // itself. The caller has to set value to the "" it receives.
                IconButton(onClick = { onClear("") }) { Icon(Icons.Filled.Clear, contentDescription = "清除") }
            }
        }
    )
}
