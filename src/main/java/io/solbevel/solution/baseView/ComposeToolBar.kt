/*
 * Draws a toolbar whose icon colour, text colour and title placement default to the app-wide flags
 * in AppThemeHolder, so one setting restyles every bar. The back button and the title sit in the
 * same Box and overlap. The title is padded by 48dp on both sides, which is the back button's
 * width, so a centred title stays truly centred and never runs under the icon.
 */
package io.solbevel.solution.baseView

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.solbevel.solution.R
import io.solbevel.solution.compose.composeTheme.AppThemeHolder

/**
 * A 48dp bar: back button, title, and a divider under it.
 */
@Composable
fun ComposeToolBar(
    modifier: Modifier = Modifier,
    title: String = "",
    showBack: Boolean = true,
    onBack: () -> Unit = {},
    showDivider: Boolean = true,
    blackTint: Boolean = AppThemeHolder.blackTint,
    centerTitle: Boolean = AppThemeHolder.centerTitle,
) {
    Column(modifier.fillMaxWidth()) {
        // A Box stacks its children, so each child is placed only by its own align.
        Box(
            Modifier
                .fillMaxWidth()
                .height(48.dp)
        ) {
            // With showBack false no button is drawn, but the title keeps its 48dp side padding,
            // so its start position does not move.
            if (showBack) {
                // size(48.dp) comes before clickable, so the whole 48dp square takes taps, while
                // the later padding(12.dp) shrinks only the drawn arrow to 24dp.
                Image(
                    painterResource(if (blackTint) R.drawable.svg_return_black else R.drawable.svg_return_white),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .size(48.dp)
                        .clickable(onClick = onBack)
                        .padding(12.dp)
                )
            }
            // The title stays on one line and ends in an ellipsis; its width is the bar width
            // minus 96dp of padding, so a 360dp-wide bar leaves 264dp for text.
            Text(
                title,
                modifier = Modifier
                    .align(if (centerTitle) Alignment.Center else Alignment.CenterStart)
                    .padding(horizontal = 48.dp),
                color = if (blackTint) Color.Black else Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // The divider sits below the 48dp Box in the Column, so it adds its own thickness to the
        // bar's total height.
        if (showDivider) Divider()
    }
}
