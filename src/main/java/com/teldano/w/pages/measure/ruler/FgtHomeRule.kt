/*
 * Shows a full-screen ruler, a platform view hosted in Compose, with a round back button laid over
 * it. Colors are set on HomeRulerView itself, not on an instance, before the view is built. The
 * view reports a millimetre value through a callback, which is kept in remembered state as a
 * non-negative number. lazyInit shows an ad.
 */
package com.teldano.w.pages.measure.ruler

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import com.google.accompanist.insets.statusBarsPadding
import com.teldano.w.R
import com.teldano.w.pages.ThisComposeFgt
import com.teldano.w.pages.measure.ruler.widget.HomeRulerView
import com.teldano.w.pages.showAd
import io.solbevel.solution.compose.common.debouncedClickable
import io.solbevel.solution.compose.helper.ScreenAdapter
import kotlin.math.abs

class FgtHomeRule : ThisComposeFgt() {

    @Composable
    override fun Render() {
        ScreenAdapter {

            // remember keeps the value across recompositions; it starts at 0 until the ruler first
            // reports.
            var mmValue by remember { mutableStateOf(0) }

            // The factory runs only when the view is first created, and the update block is empty,
            // so later recompositions leave the ruler untouched.
            AndroidView(
                factory = { ctx ->
                    HomeRulerView.bgColor = ctx.getColor(R.color.appBg)

                    HomeRulerView.lineColor = ctx.getColor(R.color.appColorLight)
                    HomeRulerView.selectedRectColor = ctx.getColor(R.color.appColorLight)

                    HomeRulerView(ctx).apply {
                        // abs stores a reading of -12 as 12, so the value is the same in either
                        // direction.
                        mmValueCallback = {
                            mmValue = abs(it)
                        }
                    }

                },
                modifier = Modifier
                    .statusBarsPadding()
                    .fillMaxSize(),
                update = {}
            )

        }

        // The Image is placed after ScreenAdapter, and zIndex(3f) keeps it above the full-screen
        // ruler so it can still be tapped.
        Image(
            painter = painterResource(R.drawable.return_b),
            contentDescription = null,
            modifier = Modifier
                .statusBarsPadding()
                .padding(top = 20.dp)
                .padding(horizontal = 30.dp)
                .size(32.dp)
                .zIndex(3f)
                .clip(CircleShape)
                .debouncedClickable {
                    atySupportBack()
                },
            contentScale = ContentScale.Inside
        )
    }

    @Preview(device = "id:Nexus 5", showBackground = true, showSystemUi = false)
    @Composable
    fun RenderPreView() {
        Render()
    }

    override fun lazyInit() {
        showAd()
    }

}
