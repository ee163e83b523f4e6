@file:JvmName("FgtMineKt")

package com.teldano.w.pages.mine

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Shared item background and 15dp rounded shape, top-level for reuse across this package.
 */
val mineItemBg = Color.White

val mineItemRadius = RoundedCornerShape(15.dp)
