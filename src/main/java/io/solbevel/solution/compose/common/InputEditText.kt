/*
 * A text field controlled by its caller: value comes in, edits go out through onValueChange, and
 * no text is kept here. The decorationBox draws a hint under the real field in one Box while value
 * is empty. The cursor uses the app colour.
 */
package io.solbevel.solution.compose.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import io.solbevel.solution.compose.composeTheme.AppThemeHolder
import io.solbevel.solution.compose.composeTheme.appGrayLight
import io.solbevel.solution.compose.composeTheme.colorAssets
import io.solbevel.solution.compose.composeTheme.textStyle

/**
 * Text field that shows its hint while empty.
 */
@Composable
fun InputEditText(
    modifier: Modifier = Modifier,
    value: String = "",
    onValueChange: (String) -> Unit = {},
    textStyle: TextStyle = AppThemeHolder.textStyle.sp14,
    hint: String = "",
    hintStyle: TextStyle = textStyle.appGrayLight(),
    singleLine: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    // hintStyle defaults to textStyle in light grey, so a custom textStyle also resizes the hint.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = textStyle,
        singleLine = singleLine,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        cursorBrush = SolidColor(AppThemeHolder.colorAssets.appColor),
        decorationBox = { innerTextField ->
            Box(contentAlignment = Alignment.CenterStart) {
                // The hint is drawn first so the field paints over it. It goes away only when the
                // caller passes back a non-empty value.
                if (value.isEmpty()) Text(hint, style = hintStyle)
                innerTextField()
            }
        }
    )
}
