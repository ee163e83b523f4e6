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
 * A 48dp bar: back button, title, and a divider under it. The pages name the same things in
 * several ways: title = actionName = text, back = onActionClick = onClickBack = backClick,
 * showBack = show_back, showDivider = showLine; each later name defaults to the earlier one.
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
    onActionClick: () -> Unit = onBack,
    actionName: String = title,
    toolbarConfig: Modifier = Modifier,
    show_back: Boolean = showBack,
    onClickBack: () -> Unit = onActionClick,
    showLine: Boolean = showDivider,
    text: String = actionName,
    backClick: () -> Unit = onClickBack,
) {
    Column(modifier.then(toolbarConfig).fillMaxWidth()) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(48.dp)
        ) {
            if (show_back) {
                Image(
                    painterResource(if (blackTint) R.drawable.svg_return_black else R.drawable.svg_return_white),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .size(48.dp)
                        .clickable(onClick = backClick)
                        .padding(12.dp)
                )
            }
            Text(
                text,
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
        if (showLine) Divider()
    }
}
