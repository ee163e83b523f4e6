/*
 * Holds a composable lambda for an AnimatedContentScope that receives the current string as
 * targetState. It renders that string as selectable, half-transparent, light-weight text inside
 * AutoSizeText.
 */
package com.teldano.w.pages.calc.comm

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsCalcResult {
  /**
   * Each new targetState passes through here, so the text can be selected and copied.
   */
  internal val lambda_1: @Composable AnimatedContentScope.(String) -> Unit = { targetState ->
    SelectionContainer {
        // The size bounds run from ShowSmallFontSize down to 10.sp. The padding is 12dp on each
        // side and 16dp below.
        AutoSizeText(
            targetState,
            Modifier
                .padding(horizontal = 12.dp)
                .padding(bottom = 16.dp)
                .alpha(0.5f),
            color = if (MaterialTheme.colors.isLight) Color.Unspecified else MaterialTheme.colors.primary,
            maxFontSize = ShowSmallFontSize,
            fontWeight = FontWeight.Light,
            minFontSize = 10.sp,
        )
    }
  }
}
