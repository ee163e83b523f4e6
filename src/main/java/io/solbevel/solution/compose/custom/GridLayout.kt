package io.solbevel.solution.compose.custom

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Lays out `content(index)` for every index below [itemCount] in rows of [columnCount]
 * equal-width cells; `gap` spaces both rows and cells unless `verticalSpace` or
 * `horizontalSpace` is given.
 */
@Composable
fun GridLayout(
    modifier: Modifier = Modifier,
    columnCount: Int = 1,
    itemCount: Int = 0,
    gap: Dp = 0.dp,
    verticalSpace: Dp = gap,
    horizontalSpace: Dp = gap,
    content: @Composable (Int) -> Unit
) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(verticalSpace)) {
        for (row in 0 until (itemCount + columnCount - 1) / columnCount) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(horizontalSpace)) {
                for (col in 0 until columnCount) {
                    val index = row * columnCount + col
                    Box(Modifier.weight(1f)) {
                        if (index < itemCount) content(index)
                    }
                }
            }
        }
    }
}
