/*
 * Shows a fixed prefix followed by text revealed one character at a time, flashing a cursor mark
 * between characters. A LaunchedEffect keyed on animatedText writes each growing prefix into
 * remembered state, and every write recomposes the Text.
 */
package io.solbevel.solution.compose.custom

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

@Composable
fun Typewriter(
    fixedText: String,
    animatedText: String,
    orientation: Orientation = Orientation.Horizontal,
    textStyle: TextStyle = TextStyle(
        color = Color.White,
        fontSize = 40.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = -(1.6.sp),
        lineHeight = 52.sp,
    )
) {
    // Starts empty, so only fixedText shows before the effect first runs.
    var animated by remember { mutableStateOf("") }
    val text = "$fixedText$animated"

    // A new animatedText cancels the running loop; animated is not cleared, but the first
    // assignment replaces it.
    LaunchedEffect(animatedText) {
        animatedText.forEachIndexed { index, _ ->
            animated = animatedText.substring(0, index + 1)
            // For "abc" the timing is 200+100+200+100+200 = 800 ms in total.
            delay(200)
            // Show a cursor between characters, but not after the last one
            if (index + 1 < animatedText.length) {
                // The appended mark lasts only until the next substring assignment overwrites
                // animated.
                when (orientation) {
                    Orientation.Vertical -> {
                        animated += "|"
                        delay(100)
                    }
                    Orientation.Horizontal -> {
                        animated += "_"
                        delay(100)
                    }
                }
            }
        }
    }


    Text(
        text = text,
        style = textStyle
    )
}

/**
 * Sample using Vertical orientation, so "|" marks appear between characters.
 */
@Composable
private fun TypewriterPreview() {
    val text = remember { "山不在高,有仙则名.水不在深,有龙则灵." }
    Typewriter(
        fixedText = "小时候叔叔对我说:",
        animatedText = text,
        orientation = Orientation.Vertical,
    )
}
