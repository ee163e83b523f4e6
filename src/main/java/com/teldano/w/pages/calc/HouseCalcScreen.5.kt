package com.teldano.w.pages.calc

import android.content.Context
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.teldano.w.H
import com.teldano.w.ThisTheme
import com.teldano.w.Tip
import com.teldano.w.V
import com.teldano.w.getColors
import com.teldano.w.getTextStyle
import com.teldano.w.log
import com.teldano.w.pages.meause6.lightAppColor
import io.solbevel.solution.compose.common.InputEditText
import io.solbevel.solution.compose.common.noRippleClickable

/**
 * 指标输入弹窗
 */
@Composable
private fun BoxScope.InputDlg(
    showDlg: MutableState<Boolean>,
    inputType: ThisInputEnum,
    afterSet: (v: String) -> Unit
) {

    val context = LocalContext.current
    val view = LocalView.current
    val appColor = getColors(ThisTheme).appColor

    // The text starts empty every time the dialog enters composition.
    val str = remember {
        mutableStateOf("")
    }

    val focusRequester = remember { FocusRequester() }

    val focusManager = LocalFocusManager.current

    // Focus the input when the dialog opens, release focus when it closes
    DisposableEffect(Unit) {
        focusRequester.requestFocus()
        onDispose {
            focusManager.clearFocus()
        }
    }


    Column(
        Modifier
            .width(282.dp)
            .wrapContentHeight()
            .align(Alignment.Center)
            .background(Color.White, RoundedCornerShape(15.dp))
            .padding(20.dp),
        Arrangement.Top,
        Alignment.CenterHorizontally
    ) {

        V(10)

        // KeyboardType.Number only hints which keyboard to show and does not filter what is typed,
        // so the check on confirm is what enforces a number.
        InputEditText(Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester),
            value = str.value, {
                str.value = it
            }, placeHolder = "请输入${inputType.unitName}", singleLine = true,
            keyboardType = KeyboardType.Number
        )

        V(15)

        Row(Modifier
            .fillMaxWidth()
            .height(40.dp), Arrangement.Start, Alignment.CenterVertically
        ) {

            Box(Modifier
                .weight(1f)
                .fillMaxHeight()
                .background(lightAppColor, RoundedCornerShape(10.dp))
                .noRippleClickable {
                    // Cancel closes the dialog without calling afterSet, and the typed text is
                    // dropped.
                    showDlg.value = false
                }, Alignment.Center
            ) {
                Text(
                    "取消", Modifier, style = getTextStyle(ThisTheme).sp14.copy(color = appColor)
                )
            }

            H(44)

            Box(Modifier
                .weight(1f)
                .fillMaxHeight()
                .background(appColor, RoundedCornerShape(10.dp))
                .noRippleClickable {

                    // An empty or non-numeric entry parses to null and is rejected. "NaN" parses,
                    // but every comparison with NaN is false, so it fails the range check too.
                    val d = str.value.toDoubleOrNull()

                    // Both bounds are inclusive: with min 0 and max 300, "0" and "300" are
                    // accepted and "300.5" is not.
                    if (d != null && d <= inputType.max && d >= inputType.min) {

                        // The caller gets the raw text rather than the parsed double, so it must
                        // parse the string again itself.
                        afterSet(str.value)
                        log("输入结果:${str.value}")

                        // The dialog closes only after a valid value has been handed over. Invalid
                        // input keeps it open and shows a tip.
                        showDlg.value = false
                    } else {
                        Tip.showTip(view, "请输入正确的${inputType.des}")
                    }
                }, Alignment.Center
            ) {
                Text(
                    "确认", Modifier, style = getTextStyle(ThisTheme).sp14.copy(
                        color = Color.White
                    )
                )
            }
        }

        V(10)

    }

}
