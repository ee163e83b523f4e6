/*
 * Renders the calculator display and sizes its main line to fit. CalcShowScreen reads the history
 * lines, the expression and the live result from CalcVM, and passes each one through grouped.
 * grouped adds separators only when the 千分位符 flag is on. AutoSizeText keeps its font size and a
 * fits flag as remembered state, and onTextLayout shrinks the font on each layout until the text
 * fits. The text is drawn only once it fits.
 */
package com.teldano.w.pages.calc.comm

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.teldano.w.pages.calc.CalcVM

/** Font size of the live result line (the upper bound of its AutoSizeText). */
val ShowSmallFontSize: TextUnit = 24.sp

/**
 * Only unsigned digit runs match, so a '-' stays outside the run. In "1234.5678" the decimal part
 * stays ".5678", because formatNumber groups only the integer part.
 */
private val numberRun = Regex("\\d+(\\.\\d+)?")

/** With 千分位符 on, each number in the text gets its separators: "1234+5678" → "1,234+5,678". */
private fun String.grouped(on: Boolean): String =
    if (!on || startsWith("Err")) this else numberRun.replace(this) { it.value.formatNumber() }

/**
 * The calculator display: this session's "expr=result" lines, the expression (or the result after
 * "="), and the live "=result" under it.
 */
@Composable
fun CalcShowScreen(vm: CalcVM) {
    // This one flag decides grouping for the history, the main line and the live result alike.
    val on = vm.thousandth.value
    vm.memHistoryList.forEach { line ->
        Text(
            line.grouped(on),
            Modifier.padding(horizontal = 12.dp).padding(bottom = 8.dp).alpha(0.5f),
            fontSize = 16.sp,
        )
    }
    SelectionContainer {
        AutoSizeText(
            vm.mainStr.value.grouped(on),
            Modifier.padding(horizontal = 12.dp).padding(bottom = 8.dp),
            color = if (MaterialTheme.colors.isLight) Color.Unspecified else MaterialTheme.colors.primary,
            maxFontSize = 44.sp,
            minFontSize = 16.sp,
        )
    }
    AnimatedContent(
        targetState = vm.mainPreResultStr.value.grouped(on),
        label = "preResult",
        content = ComposableSingletonsCalcResult.lambda_1,
    )
}

/** One line whose font shrinks from maxFontSize (down to minFontSize) until the text fits. */
@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    maxFontSize: TextUnit,
    fontWeight: FontWeight? = null,
    minFontSize: TextUnit,
) {
    // Keyed on text, so every new text starts again at maxFontSize instead of at the last shrunken
    // size.
    var fontSize by remember(text, maxFontSize) { mutableStateOf(maxFontSize) }
    // Resets with the text, so the sizes tried during shrinking are never drawn.
    var fits by remember(text, maxFontSize) { mutableStateOf(false) }
    Text(
        text,
        modifier.drawWithContent { if (fits) drawContent() },
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        maxLines = 1,
        softWrap = false,
        onTextLayout = { r ->
            if (r.didOverflowWidth && fontSize.value > minFontSize.value) {
                // Each overflow takes off 10%: 44 becomes 39.6, then 35.64, and so on down to 16.
                // Once the size reaches 16, the else branch draws the text even if it still
                // overflows.
                fontSize = (fontSize.value * 0.9f).coerceAtLeast(minFontSize.value).sp
            } else {
                fits = true
            }
        },
    )
}
