package io.solbevel.solution.compose.custom.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * A dialog over a dimmed window while [show] is true; back or a tap outside calls
 * [onDismissRequest].
 */
@Composable
fun WDialog(
    show: Boolean,
    contentAlignment: Alignment = Alignment.Center,
    onDismissRequest: () -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    if (!show) return
    Dialog(onDismissRequest, DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxWidth(), contentAlignment = contentAlignment, content = content)
    }
}
