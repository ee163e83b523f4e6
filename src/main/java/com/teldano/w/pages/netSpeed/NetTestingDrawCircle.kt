/*
 * Draw-modifier lambda that paints the node's own content, then a filled blue circle centred in
 * its bounds on top of it.
 */
package com.teldano.w.pages.netSpeed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import kotlin.math.min

/**
 * The radius is 17% of the smaller side, so a 200×100 area gives min(34, 17) = 17. Calling
 * drawContent first keeps the circle above the content.
 */
private val NetTestingDrawCircle: ContentDrawScope.() -> Unit = {
    // draw the content first
    drawContent()

    val radius = min(size.width * 0.17f, size.height * 0.17f)
    drawCircle(Color(0xFF4971FF), radius)
}
