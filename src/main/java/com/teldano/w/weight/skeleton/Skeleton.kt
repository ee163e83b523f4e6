/*
 * Builds a loading placeholder and crossfades to the real content once loading turns false. The
 * first overload builds a default placeholder from an optional avatar and a paragraph of rows,
 * giving both the same animated flag and colors. It passes that placeholder to the second
 * overload, which holds the Box and the Crossfade.
 */
package com.teldano.w.weight.skeleton

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Content appears only after loading ends; the placeholder itself always comes from avatar and
 * rows.
 */
@Composable
fun Skeleton(
    modifier: Modifier = Modifier,
    loading: Boolean = true,//是否显示加载
    animated: Boolean = false,//是否加载动画
    avatar: Boolean = false,//是否显示头像
    brushColorList: List<Color> = Skeleton.brushColorList,
    rows: Int = 3,//段落行数
    content: @Composable (() -> Unit)? = null,//自定义骨架
) {
    Skeleton(
        modifier = modifier,
        loading = loading,
        defaultContent = {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    //头像
                    if (avatar) SkeletonAvatar(animated = animated, brushColorList = brushColorList)

                    //段落
                    SkeletonParagraph(animated = animated, rows = rows, brushColorList = brushColorList)
                }
        },
        content = content
    )
}

@Composable
fun Skeleton(
    modifier: Modifier = Modifier,
    loading: Boolean = true,//是否显示加载
    defaultContent: @Composable (() -> Unit),
    content: @Composable (() -> Unit)? = null,//自定义骨架
) {
    // TopStart keeps both crossfade states anchored to the same top-left corner.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Keyed on loading, so toggling it fades between the two states instead of swapping them
        // instantly.
        Crossfade(targetState = loading) {
            // With loading false and content null, the box renders nothing.
            if (it) defaultContent() else content?.invoke()
        }

    }
}
