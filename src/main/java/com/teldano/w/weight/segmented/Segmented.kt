/*
 * Draws a segmented control: a tinted track, a sliding surface-colored indicator under the
 * selected item, and a row of clickable labels. During layout, each item records its measured
 * width, height and left edge into a shared list. The selected entry of that list becomes the
 * indicator's target; width and left are animated, while height changes at once. Selection is not
 * held here: the caller passes value and receives onChange with the tapped model, so the indicator
 * moves only when the caller passes the new value back in.
 */
package com.teldano.w.weight.segmented

import android.util.Log
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalAbsoluteElevation
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import java.util.Collections
import kotlin.math.ln

@Composable
fun SegmentedSimple(
    modifier: Modifier = Modifier,
    options: List<String> = Collections.emptyList(),
    value: String,
    block: Boolean = false,
    activeTextStyle: TextStyle = MaterialTheme.typography.body2,
    normalTextStyle: TextStyle = activeTextStyle.copy(
        color = activeTextStyle.color.copy(
            alpha = ContentAlpha.medium
        )
    ),
    onChange: (String) -> Unit
) {
    // Each string becomes a model whose value and label are that same string, and the remembered
    // callback passes back only the string, so callers deal in strings on both ends.
    Segmented(
        modifier = modifier,
        options = options.map {
            SegmentedModel(
                value = it,
                label = it
            )
        },

        value = value,
        block = block,
        activeTextStyle = activeTextStyle,
        normalTextStyle = normalTextStyle,

        onChange = remember(onChange) {
            { onChange(it.value) }
        }
    )
}


@Composable
fun Segmented(
    modifier: Modifier = Modifier,
    options: List<SegmentedModel> = Collections.emptyList(),
    value: String,
    block: Boolean = false,
    activeTextStyle: TextStyle = MaterialTheme.typography.body2,
    normalTextStyle: TextStyle = activeTextStyle.copy(
        color = activeTextStyle.color.copy(
            alpha = ContentAlpha.medium
        )
    ),
    backgroundColor: Color = MaterialTheme.colors.surface,
    onChange: (SegmentedModel) -> Unit
) {
    // Index of the first option whose value equals value, or -1 when none matches; values a, b, c
    // with value b give 1, while value z gives -1 and leaves the indicator at zero size.
    val selectIndex by remember(options, value) {
        derivedStateOf {
            options.indexOfFirst {
                it.value == value
            }
        }
    }


    // 保存每个 item 的尺寸信息; a new list of labels starts the record afresh
    val itemRects = remember(options.map { it.label }) {
        // Entries are Triple(width, height, left) in pixels, one per item in option order;
        // onGloballyPositioned below adds to this list in place rather than replacing it.
        mutableStateOf(mutableListOf<Triple<Float, Float, Float>>())
    }
    // Recomputed when the selection changes: an index outside the recorded list, such as -1 or an
    // item not yet measured, yields a zero triple, otherwise that item's recorded triple.
    val selectSize = remember(itemRects.value, selectIndex) {
        mutableStateOf(
            if (selectIndex !in itemRects.value.indices) {
                Triple(0f, 0f, 0f)
            } else {
                itemRects.value[selectIndex]
            }
        )
    }

    // Eases the indicator's left edge, in pixels, toward the selected item's left; width below
    // animates the same way, so a new selection both moves and resizes the indicator.
    val selectBoxLeft by animateFloatAsState(
        targetValue = selectSize.value.third,
        animationSpec = tween(
            easing = FastOutSlowInEasing
        )
    )
    val selectBoxWidth by animateFloatAsState(
        targetValue = selectSize.value.first,
        animationSpec = tween(
            easing = FastOutSlowInEasing
        )
    )
    // Height is not animated and takes the recorded height as soon as selectSize changes.
    val selectBoxHeight by remember(selectSize.value) {
        mutableStateOf(selectSize.value.second)
    }
    // Runs after the first composition, and again for a new record, and copies the selected item's
    // recorded size into the indicator if it was already measured by then.
    LaunchedEffect(itemRects.value) {
        if (selectIndex in itemRects.value.indices) {
            selectSize.value = itemRects.value[selectIndex]
        }
    }

    // One dp above the surrounding absolute elevation, so the track is tinted slightly more than
    // its parent surface.
    val absoluteElevation = LocalAbsoluteElevation.current + 1.dp
    val foregroundColor = calculateForegroundColor(
        backgroundColor,
        absoluteElevation
    )
    // Compositing the low-alpha content color over the background gives an opaque track color
    // slightly offset from the background, so the surface-colored indicator stands out against it.
    val surfaceColor2 = foregroundColor.compositeOver(backgroundColor)


    // Track box: rounded tinted background, full width when block is set, with the caller's
    // modifier applied after those.
    Box(
        modifier = Modifier
            .background(surfaceColor2, RoundedCornerShape(2.dp))
            .then(
                if (block) {
                    Modifier.fillMaxWidth()
                } else {
                    Modifier
                }
            )
            .then(
                modifier
            ),
        contentAlignment = Alignment.TopStart // 明确设置对齐方式
    ) {
        val rectColor = MaterialTheme.colors.surface
        // Empty box acting as the indicator: sized from the animated pixel values converted to dp,
        // inset by 2dp of padding, shifted right by the animated left, and drawn with a shadow in
        // the surface color.
        Box(
            modifier = with(LocalDensity.current) {
                Modifier
                    .size(
                        DpSize(
                            selectBoxWidth.toDp(),
                            selectBoxHeight.toDp()
                        )
                    )
                    .padding(2.dp)
                    .offset { IntOffset(selectBoxLeft.toInt(), 0) }
                    .shadow(2.dp)
                    .background(
                        rectColor,
                        RoundedCornerShape(2.dp)
                    )
                    .animateContentSize()
            },
            contentAlignment = Alignment.TopStart,
        ) {}

        // zIndex 1 keeps the labels above the indicator box, which shares the same parent Box.
        Row(
            modifier = Modifier
                .zIndex(1f)
        ) {
            options.forEachIndexed { index, it ->
                val disabled = it.disabled ?: false
                // No ripple is shown, and an item whose disabled is true cannot be clicked, while
                // null counts as enabled; the click lambda is remembered per callback and model.
                Row(
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember {
                                MutableInteractionSource()
                            },
                            indication = null,
                            enabled = !disabled,
                            onClick = remember(onChange, it) {
                                {
                                    onChange(it)
                                }
                            }
                        )
                        .onGloballyPositioned { coordinates ->
                            if (itemRects.value.size != options.size) {
                                // Measurements are added only while the list length differs from
                                // the option count, each inserted at its item's index. The size is
                                // read before the padding modifier, so it includes the 11dp and
                                // 4dp padding. The left edge is the item's x within the label Row,
                                // which the indicator reuses as its offset, since both start at
                                // the track's top-start.
                                itemRects.value.add(
                                    index, Triple(
                                        coordinates.size.width.toFloat(),
                                        coordinates.size.height.toFloat(),
                                        coordinates.boundsInParent().left,
                                    )
                                )
                            }
                        }
                        .padding(horizontal = 11.dp, vertical = 4.dp)
                        .then(if (block) Modifier.weight(1f) else Modifier),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The selected item uses activeTextStyle and all others use normalTextStyle,
                    // which by default is the active style at ContentAlpha.medium.
                    val srcStyle = if (index == selectIndex) activeTextStyle else normalTextStyle
                    // A disabled item uses ContentAlpha.disabled instead, even when it is
                    // selected.
                    val alpha = if (disabled) ContentAlpha.disabled else srcStyle.color.alpha
                    // Logs the chosen alpha and index for every item each time its row recomposes.
                    Log.d("Segmented", "alpha:$alpha,index:$index")

                    it.icon?.invoke()
                    // A fixed 32dp height combined with wrapContentHeight centers the label
                    // vertically within that height.
                    Text(
                        text = it.label,
                        modifier = Modifier
                            .height(32.dp)
                            .wrapContentHeight(),
                        textAlign = TextAlign.Center,
                        style = srcStyle.copy(
                            color = srcStyle.color.copy(
                                alpha = alpha
                            )
                        )
                    )


                }
            }
        }
    }
}

/**
 * Returns the background's content color at an alpha that grows with elevation, used here as an
 * overlay tint.
 */
@Composable
fun calculateForegroundColor(
    backgroundColor: Color,
    elevation: Dp
): Color {
    // Alpha grows logarithmically with elevation: at 1dp, ln 2 ≈ 0.693, so (4.5 × 0.693 + 2) / 100
    // ≈ 0.051, about 5% of the content color.
    val elevationOverlayAlpha = (4.5f * ln(elevation.value + 1) + 2f) / 100f
    return contentColorFor(backgroundColor).copy(alpha = elevationOverlayAlpha)
}
