package com.teldano.w.pages.calc

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.teldano.w.H
import com.teldano.w.R
import com.teldano.w.ThisTheme
import com.teldano.w.colors
import com.teldano.w.textStyle
import io.solbevel.solution.compose.common.noRippleClickable
import io.solbevel.solution.compose.composeTheme.appGray
import io.solbevel.solution.compose.composeTheme.appGrayLight
import io.solbevel.solution.compose.composeTheme.black

// A form row: label, optional minus/plus buttons, value (or hint when blank), unit and an optional drop-down arrow.
@Composable
private fun ThisItem(
    name: String,
    hint: String = "",
    endUnit: String = "",
    des: String = "",
    showDropDown: Boolean = false,
    type: LPRPointType = LPRPointType.NONE,
    onTypeChange: (LPRPointType) -> Unit = {},
    onClick: () -> Unit = {},
) {
    val context = LocalContext.current
    Row(
        Modifier
            .fillMaxWidth()
            .height(50.dp)
            .padding(horizontal = 15.dp)
            .noRippleClickable { onClick() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            name, style = ThisTheme.textStyle.sp14.black()
        )
        // The weighted spacer takes all free width, so the buttons, value, unit and arrow stay
        // packed at the row's end.
        Spacer(modifier = Modifier.weight(1f))
        // The minus and plus buttons appear only when a type is set. The sign of type.base picks
        // which one is highlighted: blue minus when negative, green plus when positive, both gray
        // otherwise.
        if (type != LPRPointType.NONE) {
            Image(painter = painterResource(
                if (type.base < 0) R.drawable.more_house_icon_jian_blue else R.drawable.more_house_icon_jian_gray
            ),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 5.dp)
                    .size(20.dp)
                    .noRippleClickable {
                        // This always reports SUB, even when it is already selected. The caller
                        // decides whether that toggles or keeps the choice.
                        onTypeChange(LPRPointType.SUB)
                    })
            Image(painter = painterResource(
                if (type.base > 0) R.drawable.more_house_icon_jia_green else R.drawable.more_house_icon_jia_gray
            ),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 15.dp)
                    .size(20.dp)
                    .noRippleClickable {
                        // This always reports ADD, even when it is already selected. The caller
                        // decides what a repeat press means.
                        onTypeChange(LPRPointType.ADD)
                    })
        }
        H(20)
        // A blank des falls back to the hint, drawn in light gray so it reads as a placeholder.
        Text(
            des.ifBlank { hint },
            modifier = Modifier,
            style = if (des.isNotBlank()) ThisTheme.textStyle.sp14.black()
            else ThisTheme.textStyle.sp14.appGrayLight(),
            textAlign = TextAlign.End
        )
        H(10)
        Text(endUnit, style = ThisTheme.textStyle.sp14.appGray())

        // The unfold icon is turned a quarter turn counter-clockwise.
        if (showDropDown) Image(
            painter = painterResource(id = R.drawable.more_icon_unfold),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 10.dp)
                .size(15.dp)
                .rotate(-90f)
        )
    }
}

/**
 * A 1dp divider in bgGray, inset 10dp on each side.
 */
@Composable
private fun SmallDiv(
) {
    Box(
        Modifier
            .padding(horizontal = 10.dp)
            .fillMaxWidth()
            .height(1.dp).background(ThisTheme.colors.bgGray)
    )
}
