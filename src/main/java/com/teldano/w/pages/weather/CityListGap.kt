/*
 * Supplies a lazy-list item lambda that renders only a 60 dp tall empty Spacer, giving a fixed
 * vertical gap inside a lazy list.
 */
package com.teldano.w.pages.weather

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@kotlin.jvm.JvmField
internal val cityListGap: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(60.dp))
}
