/*
 * Collects gender, height, weight and a BMI standard on a Compose screen, computes a one-decimal
 * BMI, labels it from the chosen range table and opens FgtBmiResult with the outcome.
 * BmiCalcScreen keeps every input as remembered MutableState. InputItem rows open either a picker
 * modal (gender, standard) or the InputDlg overlay (height, weight), and the overlay writes its
 * value back through a callback. The button passes those states to calcBmiResult, which validates
 * them, computes the result, writes bmiDouble and bodyType, stores a BmiResultInfo in
 * FgtBmiResult.resultInfo and then starts that fragment through AtyContainer.
 */
package com.teldano.w.pages.calc

import android.content.Context
import android.view.View

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import io.solbevel.solution.compose.modal.emoDialog

import com.teldano.w.H
import com.teldano.w.HS
import com.teldano.w.R
import com.teldano.w.ThisTheme
import com.teldano.w.Tip
import com.teldano.w.V
import com.teldano.w.VS
import com.teldano.w.appSubTextColor
import com.teldano.w.colors
import com.teldano.w.textStyle
import com.teldano.w.pages.meause6.AppSolidBtn
import com.teldano.w.pages.meause6.lightAppColor

import io.solbevel.solution.baseView.AtyContainer
import io.solbevel.solution.compose.common.InputEditText
import io.solbevel.solution.compose.common.noRippleClickable
import io.solbevel.solution.compose.composeTheme.black
import io.solbevel.solution.compose.composeTheme.textStyle
import io.solbevel.solution.compose.core.modifier.throttleClick

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Upper end of both range tables; calcBmiResult divides the BMI by it to get the gauge progress,
 * so 22.5 gives about 0.451 and a BMI above 49.9 gives more than 1.
 */
private const val maxBmiD = 49.9

/**
 * Multiplied by the squared height in metres to give the standard weight, e.g. 1.7 m gives 21.2 ×
 * 2.89 ≈ 61.27, formatted as 61.3.
 */
private const val standardBmiD = 21.2

/**
 * 中国标准
 */
val chinaBmiPair: List<Pair<ClosedFloatingPointRange<Double>, String>> = listOf(
    0.0..18.4 to "偏瘦",
    18.5..23.9 to "正常",
    24.0..27.9 to "偏重",
    28.0..49.9 to "肥胖",
)

/**
 * WHO标准
 */
val whoBmiPair: List<Pair<ClosedFloatingPointRange<Double>, String>> = listOf(
    0.0..16.4 to "极瘦",
    16.5..18.4 to "偏瘦",
    18.5..24.9 to "正常",
    25.0..29.9 to "偏重",
    30.0..34.9 to "1类肥胖",
    35.0..39.9 to "2类肥胖",
    40.0..49.9 to "3类肥胖",
)
/**
 * Order matters: the picker stores the tapped index in bmiType, and calcBmiResult picks
 * chinaBmiPair for index 0 and whoBmiPair otherwise. Both tables step in tenths with gaps such as
 * 18.4 to 18.5, which a BMI rounded to one decimal never falls into.
 */
private val bmiTypeList = listOf("中国标准", "WHO标准")

/**
 * Renders the screen with a fresh CalcVM.
 */
@Composable
private fun RenderPreView() {
    BmiCalcScreen(CalcVM())
}

/**
 * State lives in remember slots, so it survives recomposition but resets when the screen leaves
 * composition; the input overlay is the Box's later child, so it is drawn above the form.
 */
@Composable
fun BmiCalcScreen(vm: CalcVM) {
    val context = LocalContext.current
    val view = LocalView.current

    val gender = remember { mutableStateOf(BmiGender.Man) }
    // Tells the shared InputDlg which field it edits, 0 for height and 1 for weight; it is set
    // just before showInput so the dialog limits and the callback read the same value.
    val inputIndex = remember { mutableStateOf(0) }
    // Held in centimetres and kilograms as entered; both start at 0, which the rows show as "0.0"
    // and calcBmiResult rejects.
    val bodyHeight = remember { mutableStateOf(0f) }
    val bodyWeight = remember { mutableStateOf(0f) }

    // Written only by calcBmiResult after both inputs pass validation.
    val bmiDouble = remember { mutableStateOf(0.0) }
    val bodyType = remember { mutableStateOf("") }
    // Index into bmiTypeList, 0 by default, so the Chinese table applies until another is picked.
    val bmiType = remember { mutableStateOf(0) }

    val showInput = remember { mutableStateOf(false) }

    Box {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.padding(horizontal = 15.dp)
        ) {
            V(50)
            InputItem(
                name = "性别",
                des = gender.value.des
            ) {
                // Lists every BmiGender entry in a modal; tapping one stores it and dismisses the
                // modal through the handle the content lambda receives.
                view.emoDialog { modal ->
                    Column {
                        repeat(BmiGender.entries.size) { i ->
                            val item = BmiGender.entries[i]
                            Box(modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp)
                                .clickable {
                                    gender.value = item
                                    modal.dismiss()
                                }, contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = item.des,
                                    style = MaterialTheme.textStyle.sp16
                                )
                            }
                        }
                    }
                }
                    .show()
            }

            V(10)
            InputItem(
                name = "身高",
                des = bodyHeight.value.toString(),
                unitDes = "cm"
            ) {
                // Height and weight share one overlay; only inputIndex differs between the two
                // rows.
                inputIndex.value = 0
                showInput.value = true
            }

            V(10)
            InputItem(
                name = "体重",
                des = bodyWeight.value.toString(),
                unitDes = "kg"
            ) {
                inputIndex.value = 1
                showInput.value = true
            }

            V(10)
            InputItem(
                name = "标准",
                des = bmiTypeList[bmiType.value]
            ) {
                // Same picker pattern as gender, but it stores the tapped index rather than the
                // item, because bmiTypeList holds display strings.
                view.emoDialog { modal ->
                    Column {
                        repeat(bmiTypeList.size) { i ->
                            val item = bmiTypeList[i]
                            Box(modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp)
                                .clickable {
                                    bmiType.value = i
                                    modal.dismiss()
                                }, contentAlignment = Alignment.Center
                            ) {
                                Text(item, style = MaterialTheme.textStyle.sp16)
                            }
                        }
                    }
                }
                    .show()
            }

            V(10)

            VS()
            AppSolidBtn(
                text = "开始计算",
                width = 180,
                height = 40,
                true
            ) {
                // headTip = true makes a missing height or weight show a tip instead of returning
                // silently.
                calcBmiResult(context, view, bodyHeight, bodyWeight, bmiType, bmiDouble, bodyType, headTip = true)
            }

            VS()

            VS()
        }

        // InputDlg's remembered text and value leave composition when this branch closes, so each
        // opening starts empty instead of showing the previous entry.
        if (showInput.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color(0x45000000)),
                contentAlignment = Alignment.Center
            ) {
                InputDlg(showDlg = showInput, inputType = inputIndex.value) {
                    // inputIndex is read when confirm is pressed, which is still the value that
                    // chose the dialog's limits.
                    if (inputIndex.value == 0) {
                        bodyHeight.value = it
                    } else {
                        bodyWeight.value = it
                    }
                }
            }
        }
    }
}

/**
 * Converts centimetres to metres, divides the weight by the squared height and rounds to one
 * decimal; e.g. 170 cm and 65 kg give 65 / 2.89 ≈ 22.49, formatted as 22.5, which the Chinese
 * table labels 正常.
 */
private fun calcBmiResult(
    context: Context,
    view: View,
    bodyHeight: MutableState<Float>,
    bodyWeight: MutableState<Float>,
    bmiType: MutableState<Int>,
    bmiDouble: MutableState<Double>,
    bodyType: MutableState<String>,
    headTip: Boolean = false
) {
    val height = bodyHeight.value / 100
    // Both checks run before any division, so a zero height never reaches weight / heightSquared.
    // Without headTip the function returns silently.
    if (height <= 0f) {
        if (headTip) {
            Tip.showTip(view, "请输入身高")
        }
        return
    }
    val weight = bodyWeight.value
    if (weight <= 0f) {
        if (headTip) {
            Tip.showTip(view, "请输入体重")
        }
        return
    }

    val heightSquared = height * height
    val df = DecimalFormat("#.0", DecimalFormatSymbols(Locale.US))

    //当前bmi
    val bmi = df.format(weight / heightSquared).toDouble()
    //标准体重
    val standardWeight = df.format(standardBmiD * heightSquared).toDouble()

    // bmiType.value must be 0 or 1 or this lookup throws; the picker only writes indices of
    // bmiTypeList.
    val bmiTypeName = bmiTypeList[bmiType.value]
    val bmiPair = if (bmiType.value == 0) chinaBmiPair else whoBmiPair
    // 仪表盘进度
    val progressRate = (bmi / maxBmiD)

    // 生成当前bmi描述
    var des = ""
    // There is no break, so every pair is checked and the last match wins, but no ranges overlap;
    // a BMI above 49.9 matches none and leaves des empty.
    bmiPair.forEach {
        if (it.first.contains(bmi)) {
            des = it.second
        }
    }

    // 保存当前bmi计算结果
    bmiDouble.value = bmi
    // 保存当前bmi描述
    bodyType.value = des

    // The result is handed over through FgtBmiResult.resultInfo, set before the fragment is
    // created, not through its constructor; height here is in metres, not the entered centimetres.
    FgtBmiResult.resultInfo =
        BmiResultInfo(
            height = height,
            weight = weight,
            bmiTypeStr = bmiTypeName,
            bmiPairList = bmiPair,
            bmiStr = bmi.toString(),
            bodyStr = des,
            progress = progressRate.toFloat(),
            heightStanWeight = standardWeight.toString()
        )

    AtyContainer.startFgt(
        context, fgt = FgtBmiResult()
    )
}


/**
 * unitDes picks the trailing element: the unit text when it is non-blank, otherwise the
 * reckoner_icon_down image that marks a picker row.
 */
@Composable
private fun ColumnScope.InputItem(
    name: String,
    des: String,
    unitDes: String = "",
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(16.dp)
    Row(
        modifier = Modifier
            .height(50.dp)
            .fillMaxWidth()
            .background(Color.White, shape)
            .clip(shape)
            .padding(horizontal = 16.dp)
            .noRippleClickable { onClick() },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(text = name, style = MaterialTheme.textStyle.sp16.appSubTextColor())
        HS()
        Text(text = des, style = MaterialTheme.textStyle.sp16.black())
        H(5)
        if (unitDes.isNotBlank()) {
            Text(text = unitDes, style = MaterialTheme.textStyle.sp14.appSubTextColor())
        } else {
            Image(
                painter = painterResource(id = R.drawable.reckoner_icon_down),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
            )
        }
    }
}


/**
 * Edits one number inside the caller's Box: inputType 0 limits entry to 0–255 for height, any
 * other value to 0–170 for weight. Cancel only hides the dialog; confirm passes tempValue to
 * afterSet, which is 0 if nothing was accepted, then hides it.
 */
@Composable
private fun BoxScope.InputDlg(showDlg: MutableState<Boolean>, inputType: Int, afterSet: (Float) -> Unit) {
    val context = LocalContext.current
    val view = LocalView.current

    val appColor = ThisTheme.colors.appColor
    val hintMax = if (inputType == 0) 255f else 170f
    val hintName = if (inputType == 0) "身高(厘米)" else "体重(公斤)"

    var tempValue by remember { mutableStateOf(0f) }
    // The field shows the accepted text as typed, so "17" stays "17"; it starts empty so the hint
    // is visible.
    var tempSVal by remember { mutableStateOf("") }

    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // Keyed on Unit, so it runs once per opening: it focuses the field when the dialog enters
    // composition and clears focus when it leaves, whether by cancel or by confirm.
    DisposableEffect(Unit) {
        focusRequester.requestFocus()
        onDispose {
            focusManager.clearFocus()
        }
    }

    Column(
        modifier = Modifier
            .width(282.dp)
            .wrapContentHeight()
            .align(Alignment.Center)
            .background(Color.White, RoundedCornerShape(15.dp))
            .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        V(10)

        InputEditText(
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
            value = tempSVal,
            onValueChange = { newValue ->
                val toFloatOrNull = newValue.toFloatOrNull()
                if (toFloatOrNull != null) {
                    // The field shows the last accepted text, so an out-of-range number is
                    // rejected and the previous text stays. Non-numeric, non-blank text is dropped
                    // the same way.
                    if (toFloatOrNull in 0f..hintMax) {
                        // Only text that parses and fits the limit updates both tempValue and
                        // tempSVal, which keeps them in step; e.g. with hintMax 170, typing "171"
                        // shows a tip and keeps "17".
                        tempValue = toFloatOrNull
                        tempSVal = newValue
                    } else {
                        Tip.showTip(view, "请输入正确的$hintName")
                    }
                } else {
                    // Clearing the field resets tempValue to 0, so confirming an empty field
                    // writes 0 back, which calcBmiResult then rejects.
                    if (newValue.isBlank()) {
                        tempValue = 0f
                        tempSVal = ""
                    }
                }
            },
            hint = "请输入$hintName",
            singleLine = true,
            keyboardType = KeyboardType.Number,
        )

        V(15)
        //底部
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Both buttons get weight(1f), so they split the width left beside the fixed gap
            // equally.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .background(
                        lightAppColor,
                        RoundedCornerShape(10.dp)
                    )
                    .throttleClick { showDlg.value = false },
                contentAlignment = Alignment.Center
            ) {
                Text(text = "取消", modifier = Modifier, style = ThisTheme.textStyle.sp14.copy(color = appColor))
            }

            H(44)

            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .background(appColor, RoundedCornerShape(10.dp))
                    .throttleClick {
                        // afterSet runs before the flag is cleared, so the parent's value changes
                        // in the same click that removes the dialog.
                        afterSet(tempValue)
                        showDlg.value = false
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "确认", modifier = Modifier, style = ThisTheme.textStyle.sp14.copy(color = Color.White)
                )
            }
        }
        V(10)
    }
}
