/*
 * Draws a row of code boxes over an invisible numeric text field that actually receives the
 * keystrokes. VerificationCodeField keeps the typed string in remembered state, splits it into one
 * character per position and hands each character and a focus flag to caller-supplied item
 * lambdas. The three item composables are ready-made styles for those lambdas, and every accepted
 * edit is also reported through inputCallback.
 */
package io.solbevel.solution.compose.custom

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.solbevel.solution.compose.composeTheme.colorAssets

/**
 * Square outlined box; the border turns gray only on the position where the next digit goes.
 */
@Composable
fun RowScope.SimpleVerificationCodeItem(text: String, focused: Boolean) {
    Box(
        Modifier
            .border(width = 1.dp, color = if (focused) Color.Gray else Color(0xEEEEEEEE))
            .size(height = 55.dp, width = 55.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            fontSize = 24.sp,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
    }
}

/**
 * Circular item whose colours invert once a character is present: blank shows white fill with
 * black text, filled shows app-colour fill with white text, and the ring uses the app colour only
 * on the focused position.
 */
@Composable
fun RowScope.FBVerificationCodeItem(text: String, focused: Boolean) {
    val borderColor =
        if (focused) MaterialTheme.colorAssets.appColor
        else MaterialTheme.colorAssets.white

    val backgroundColor =
        if (text.isBlank()) MaterialTheme.colorAssets.white else MaterialTheme.colorAssets.appColor

    Box(
        Modifier
            .border(width = 2.dp, color = borderColor, shape = CircleShape)
            .size(62.dp)
            .clip(CircleShape)
            .background(backgroundColor),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = if (text.isBlank()) MaterialTheme.colorAssets.black else MaterialTheme.colorAssets.white,
            fontSize = 24.sp,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
    }
}

/**
 * Shows a dot instead of the character, so entered digits stay masked; the item takes a weighted
 * share of the row width with a square aspect ratio rather than a fixed size.
 */
@ExperimentalComposeUiApi
@Composable
fun RowScope.FBLockPwdCodeItem(index: Int, text: String, focused: Boolean) {

    val color = if (text.isBlank()) Color.Transparent else MaterialTheme.colorAssets.appColor
    Box(modifier = Modifier
        .aspectRatio(1f)
        .weight(1f, true)) {
        Box(
            Modifier
                .align(Alignment.Center)
                .size(10.dp)
                .clip(CircleShape)
                .background(color = color)
        )


        // Each item draws a thin divider on its right edge except the one at index 5, e.g. in a
        // six-item row indices 0–4 get dividers and the last does not.
        if (index != 5) {
            Box(
                Modifier
                    .align(Alignment.CenterEnd)
                    .padding(vertical = 10.dp)
                    .width(1.5.dp)
                    .fillMaxHeight()
                    .background(color = MaterialTheme.colorAssets.appDivider)
            )
        }
    }
}


@ExperimentalComposeUiApi
@Composable
fun VerificationCodeField(
    digits: Int,
    horizontalMargin: Int = 10,
    focusRequester: FocusRequester = FocusRequester(),
    inputCallback: (String) -> Unit,
    itemScopeWithIndex: @Composable RowScope.(index: Int, text: String, focused: Boolean) -> Unit = { _, _, _ -> },
    itemScope: @Composable RowScope.(text: String, focused: Boolean) -> Unit
) {

    // Remembered across recompositions; both the items and the hidden field read this one value.
    val state = remember {
        mutableStateOf("")
    }

    Box(contentAlignment = Alignment.TopStart) {


        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {

            for (index in 0 until digits) {

                // Spacers go only between items, so n digits give n-1 gaps of horizontalMargin dp.
                if (index != 0) {
                    Spacer(modifier = Modifier.width(horizontalMargin.dp))
                }

                // Positions not yet typed get an empty string, e.g. state "12" with four digits
                // gives "1", "2", "", "".
                val text = state.value.getOrNull(index)?.toString() ?: ""

                // Focus marks the next empty slot: for "12", index 2 is focused; once length
                // equals digits, no item is focused.
                val focused = index == state.value.length


                // Both lambdas run for every position; itemScopeWithIndex draws nothing by
                // default.
                itemScope(text, focused)

                //锁屏密码类型
                itemScopeWithIndex(index, text, focused)
            }
        }

        // matchParentSize stretches the field over the whole row, so a tap on any item lands in it
        // and brings up the numeric keyboard.
        BasicTextField(
            value = state.value,
            onValueChange = {
                if (it.length <= digits && TextUtils.isDigitsOnly(it)) {
                    state.value = it
                    inputCallback(it)
                }
            },
            // The field itself is not drawn; only the items above show the input.
            modifier = Modifier
                .drawWithContent { }
                .matchParentSize()
                .focusRequester(focusRequester),

            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),

            )
    }
}
