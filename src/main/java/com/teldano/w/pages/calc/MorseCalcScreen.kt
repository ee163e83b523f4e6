/*
 * Renders a Morse code converter screen whose content depends on the mode held in CalcVM. In
 * Introduce mode it shows a static explanation page with three table images. In any other mode it
 * shows a card with an input field, a ticket-style divider and a result area, followed by a
 * convert button. The Encryp mode encodes text through a remembered MorseCoder, and every other
 * mode decodes. Tapping the result copies it to the clipboard.
 */
package com.teldano.w.pages.calc

import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.blankj.utilcode.util.ClipboardUtils
import com.teldano.w.R
import com.teldano.w.ThisTheme
import com.teldano.w.Tip
import com.teldano.w.convert.MorseCoder
import com.teldano.w.pages.meause6.appColor
import io.solbevel.solution.compose.common.InputEditText
import io.solbevel.solution.compose.common.noRippleClickable
import io.solbevel.solution.compose.composeTheme.AppTheme
import io.solbevel.solution.compose.composeTheme.black
import io.solbevel.solution.compose.composeTheme.colorAssets
import io.solbevel.solution.compose.composeTheme.textStyle
import io.solbevel.solution.compose.core.modifier.throttleClick
import com.teldano.w.DashH
import com.teldano.w.V
import com.teldano.w.appSubTextColor
import com.teldano.w.textStyle

/**
 * Chinese explanatory text that ShowIntroduce displays above the table images; the second
 * paragraph explains how to use the input area and the convert button.
 */
private val desStr =
    "摩尔斯电码（又译为摩斯电码，Morse code）是一种时通时断的信号代码，这种信号代码通过不同的排列顺序来表达不同的英文字母、数字和标点符号等。它由美国人艾尔菲德·维尔发明，当时他正在协助Samuel Morse进行摩尔斯电报机的发明（1835年）。在今天，国际摩尔斯电码依然被使用着。此在线工具可以在线进行摩斯电码的转换，无需下载和安装，网页版的转换器在网页上直接进行。\n" +
            "在英文字母输入区域输入英文字母，单击转换为摩尔斯，将英文翻译为摩尔斯代码。在摩斯电码区域输入摩斯电码，单击转换为英文字母，即可以将莫尔斯密码转换为英文单词。使用该工具，可以实现摩斯密码的在线翻译，传递你的神秘信息。摩斯代码默认采用空格分隔，为了在网页或文件中显示方便，许多摩斯采用单斜杠/进行分隔，在你单击转换为摩尔斯按钮前进行选择。下面是摩尔斯电码表。"

/**
 * Preview entry point that renders the screen inside AppTheme with a freshly constructed CalcVM.
 */
@Preview
@Composable
private fun RenderPreView() {
    AppTheme {
        MorseCalcScreen(CalcVM())
    }
}

/**
 * Every read of vm.mosType.value below chooses between the two state pairs, so the field, hint,
 * result text, button color and click action all follow the current mode together.
 */
@Composable
fun MorseCalcScreen(vm: CalcVM) {

    // Each mode keeps its own input and result. encodeInput and encodeResult belong to Encryp, while
    // decodeInput and decodeResult belong to every other mode, so switching modes leaves each side's
    // text in place.
    val encodeInput = remember { mutableStateOf("") }
    val encodeResult = remember { mutableStateOf("") }
    val decodeInput = remember { mutableStateOf("") }
    val decodeResult = remember { mutableStateOf("") }


    // Remembered so one coder instance survives recompositions instead of being rebuilt on every
    // frame.
    val coder = remember { MorseCoder() }

    // Attached to InputEditText through focusRequester, so a tap on the surrounding padded Box can
    // focus the field even when it lands outside the text itself.
    val requester =
        remember { FocusRequester() }


    // The controller can be null, which is why every show and hide call below uses a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current


    // Host view, used only as the anchor that Tip.showTip needs for its success and error
    // messages.
    val view = LocalView.current


    // Only Introduce switches to the static page; every other mode value falls through to the
    // converter UI.
    if (vm.mosType.value == CalcVM.CalcMosType.Introduce) {
        ShowIntroduce()
    } else {


        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())

        ) {


            // White rounded card holding the input and the result; tapping empty card space hides
            // the soft keyboard.
            Column(
                Modifier
                    .padding(15.dp)
                    .fillMaxWidth()
                    .weight(1f)
                    .background(Color.White, RoundedCornerShape(16.dp))
                    .noRippleClickable {
                        keyboardController?.hide()
                    }

            ) {

                // Tapping anywhere in this padded input area focuses the field and explicitly
                // shows the keyboard.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(15.dp)
                        .noRippleClickable {
                            requester.requestFocus()
                            keyboardController?.show()
                        }
                ) {

                    // The value and onValueChange are routed to the same state pair by the same
                    // mode check, so typed text always lands in the side that is currently
                    // displayed.
                    InputEditText(

                        modifier = Modifier.focusRequester(requester),

                        value = if (vm.mosType.value == CalcVM.CalcMosType.Encryp) encodeInput.value else decodeInput.value,

                        {
                            if (vm.mosType.value == CalcVM.CalcMosType.Encryp) {
                                encodeInput.value = it
                            } else {
                                decodeInput.value = it
                            }
                        },
                        textStyle = MaterialTheme.textStyle.sp14.black(),
                        hint = "输入" + (if (vm.mosType.value == CalcVM.CalcMosType.Encryp) "加密" else "解密") + "内容",
                        hintStyle = MaterialTheme.textStyle.sp14.appSubTextColor()
                    )
                }



                // Draws a ticket-like separator: two half circles in the app background color at
                // the card edges, joined by a gray dashed line.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .height(20.dp), verticalAlignment = Alignment.CenterVertically) {

                    val notchColor = MaterialTheme.colorAssets.appBg
                    // 左半圆
                    Canvas(modifier = Modifier.size(20.dp)) {
                        // For a 20dp canvas, topLeft x = -10dp centers the circle on the canvas's
                        // left edge. The clockwise sweep from -90° (top) to 90° (bottom) fills
                        // only the right half, which is the part that lies inside the canvas.
                        drawArc(
                            color = notchColor,
                            startAngle = -90f,
                            sweepAngle = 180f,
                            useCenter = true,
                            topLeft = Offset(-size.width / 2, 0f),
                            size = size
                        )
                    }

                    // 中间虚线
                    DashH(
                        Modifier
                            .height(1.dp)
                            .weight(1f), color = Color(0xffD8D8D8)
                    )

                    // 右半圆
                    Canvas(modifier = Modifier.size(20.dp)) {
                        // This mirrors the left notch. topLeft x = +10dp centers the circle on the
                        // right edge, and the sweep from 90° (bottom) through 180° to 270° (top)
                        // fills the left half.
                        drawArc(
                            color = notchColor,
                            startAngle = 90f,
                            sweepAngle = 180f,
                            useCenter = true,
                            topLeft = Offset(size.width / 2, 0f),
                            size = size
                        )
                    }

                }


                // 点击结果区域复制结果
                Box(
                    Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(15.dp)
                        .noRippleClickable {
                            // Copies whichever result belongs to the current mode. A blank result
                            // returns early, so no copy is made and no success tip is shown.
                            val result =
                                if (vm.mosType.value == CalcVM.CalcMosType.Encryp) encodeResult.value else decodeResult.value
                            if (result.isBlank()) return@noRippleClickable
                            ClipboardUtils.copyText(result)
                            Tip.showTip(view, "复制成功")
                        }
                ) {

                    Text(

                        text = if (vm.mosType.value == CalcVM.CalcMosType.Encryp) encodeResult.value else decodeResult.value,

                        style = MaterialTheme.textStyle.sp14.black()

                    )
                }
            }


            V(20)

            // Computed from the current side's input. Whitespace-only input counts as empty, and
            // this value only drives the button's background and text color.
            val isEnable = (if (vm.mosType.value == CalcVM.CalcMosType.Encryp) encodeInput.value else decodeInput.value).isNotBlank()


            val shape = RoundedCornerShape(20.dp)


            val bgColor = if (isEnable) {
                appColor
            } else {
                MaterialTheme.colorAssets.bgGray
            }

            Box(
                modifier = Modifier
                    .padding(horizontal = 30.dp)
                    .fillMaxWidth()
                    .height(40.dp)
                    .clip(shape)
                    .background(bgColor, shape)
                    .throttleClick {


                        // If encode or decode throws, the assignment never runs, so the previous
                        // result stays on screen. An error tip is shown instead.
                        try {
                            if (vm.mosType.value == CalcVM.CalcMosType.Encryp) {
                                encodeResult.value =
                                    coder.encode(encodeInput.value)
                            } else {
                                decodeResult.value =
                                    coder.decode(decodeInput.value)
                            }
                        } catch (e: Exception) {
                            Tip.showTip(view, "输入内容有误")
                            // Returning here skips the keyboard hide, so the keyboard stays open
                            // for the user to correct the input.
                            return@throttleClick
                        }


                        // The keyboard is hidden only after a successful conversion, so the new
                        // result is not covered.
                        keyboardController?.hide()


                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "转换",
                    style = ThisTheme.textStyle.default.copy(
                        color = if (isEnable) Color.White else Color.Gray // 按钮上的文字颜色
                        , fontSize = 16.sp
                    )
                )
            }


            // Bottom spacer that keeps the button clear of the screen edge when the column
            // scrolls.
            V(50)


        }
    }


}


/**
 * Scrollable page that shows desStr, then three heading and image pairs for the letter, number and
 * punctuation tables. V spacers separate each pair: 15 before each heading, 8 between the heading
 * and its image, and 50 at the end. The images use a null contentDescription and fill the width.
 */
@Composable
private fun ShowIntroduce() {
    Column(
        Modifier
            .padding(15.dp)
            .verticalScroll(rememberScrollState())
    ) {

        Text(
            text = desStr,
            style = MaterialTheme.textStyle.sp14.black()
        )
        V(15)
        Text(
            text = "一、26个字母的摩斯密码表",
            style = MaterialTheme.textStyle.sp16.black()
        )
        V(8)
        Image(
            painter = painterResource(R.drawable.picture_a),
            contentDescription = null, modifier = Modifier.fillMaxWidth()
        )
        V(15)
        Text(
            text = "二、数字的摩斯密码表",
            style = MaterialTheme.textStyle.sp16.black()
        )
        V(8)
        Image(
            painter = painterResource(R.drawable.picture_b),
            contentDescription = null, modifier = Modifier.fillMaxWidth()
        )

        V(15)

        Text(
            text = "三、标点符号的摩斯密码表",
            style = MaterialTheme.textStyle.sp16.black()
        )
        V(8)
        Image(
            painter = painterResource(R.drawable.picture_c),
            contentDescription = null, modifier = Modifier.fillMaxWidth()
        )
        V(50)

    }
}
