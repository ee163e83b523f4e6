/*
 * Shows a camera preview through CameraCompose once camera permission is granted, with a bottom
 * row holding a minus button, a zoom slider and a plus button. The zoom position lives in pbValue,
 * counted in zoom steps from 0 to zoomMax. The CameraCompose callback seeds zoomMax and pbValue
 * from cameraOldHolder.cameraUtils, and the slider and both buttons change pbValue while calling
 * into cameraUtils. Holding a button starts zoomJob, which repeats a step every delayTime
 * milliseconds until release clears needZoom and cancels the job.
 */
package com.teldano.w.pages.measure.magnifyingLens

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.insets.statusBarsPadding
import com.teldano.w.R
import com.teldano.w.pages.showAd
import com.teldano.w.pages.com.SimplePermissionHandler
import io.solbevel.solution.baseView.BaseComposeFragment
import io.solbevel.solution.baseView.ComposeToolBar
import io.solbevel.solution.camera.CameraCompose
import io.solbevel.solution.camera.CameraOldHolder
import io.solbevel.solution.compose.composeTheme.AppThemeHolder
import io.solbevel.solution.compose.composeTheme.colorAssets
import io.solbevel.solution.permission.core.rememberPermissionState
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Paints backgroundColor through the Surface, then paints a rectangle in color from the left edge
 * whose width is progress times the full width, clipped to the same rounded corners; for example,
 * a bar 200px wide with progress 0.25 fills its leftmost 50px.
 */
@Composable
private fun ProgressBar(
    modifier: Modifier,
    progress: Float,  // a value between 0 and one
    color: Color,
    cornerRadius: Dp,
    backgroundColor: Color,
) {
    val shape = RoundedCornerShape(cornerRadius)

    Surface(
        modifier = modifier.clip(RoundedCornerShape(cornerRadius))
            .drawWithContent {
                // The Surface's background is drawn first, so the progress rectangle lands on top
                // of it.
                drawContent()

                val totalWidth = size.width
                val progressWidth = totalWidth * progress

                drawRect(
                    color = color,
                    size = size.copy(width = progressWidth),
                )
            },
        shape = shape,
        color = backgroundColor,
        content = {},
    )
}

class FgtMagnifyingLens : BaseComposeFragment() {

    /**
     * Calls showAd and, when cameraUtils already exists, resets its currentZoomValue to 0.
     */
    override fun lazyInit() {
        showAd()
        cameraOldHolder.cameraUtils?.currentZoomValue = 0
    }

    private val cameraOldHolder by lazy { CameraOldHolder() }

    /**
     * Upper end of the slider range and the clamp used by zoomStepUp; it starts at 1, and the
     * camera callback keeps it at 1 or more, so the range is never empty.
     */
    private val zoomMax = mutableStateOf(1)
    private val currentZoom = mutableStateOf(0)

    /**
     * Slider position in zoom steps, not a 0..1 fraction; with zoomMax 10 it runs from 0f to 10f.
     */
    private var pbValue by mutableStateOf(0f)

    // Interval between repeated zoom steps while a button is held down
    private val delayTime = 100L
    /**
     * One job shared by both buttons, so each long press overwrites the previous reference.
     */
    private var zoomJob: Job? = null
    /**
     * Set true on every press and cleared on release; the repeat loops and both step functions
     * check it, so a step dispatched after release does nothing.
     */
    private var needZoom = true

    @Composable
    fun RenderPreView() {
        Render()
    }

    @Composable
    override fun Render() {
        // Tied to the composition, so long-press jobs launched from it are cancelled when Render
        // leaves composition.
        val coroutineScope = rememberCoroutineScope()
        val cameraPermissionHandler = rememberPermissionState(android.Manifest.permission.CAMERA)
        SimplePermissionHandler(cameraPermissionHandler, "去授予【相机】权限", "需要【相机】权限进行画面预览") {
            CameraCompose(cameraOldHolder) {
                // Taking max with 1 means a missing cameraUtils or a zero maximum still gives the
                // range 0f..1f; the current zoom is floored at 0 and then copied into pbValue so
                // the slider starts where the camera is.
                zoomMax.value = max(cameraOldHolder.cameraUtils?.maxZoomValue ?: 0, 1)
                currentZoom.value = max(cameraOldHolder.cameraUtils?.currentZoomValue ?: 0, 0)

                pbValue = currentZoom.value.toFloat()
            }
        }

        Box(Modifier.fillMaxSize()) {

            ComposeToolBar(
                showBack = !cameraPermissionHandler.hasPermission,
                onBack = { requireActivity().finish() },
                title = "放大镜",
                modifier = Modifier.statusBarsPadding()
            )

            Row(
                Modifier
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 30.dp)
                    .padding(bottom = 80.dp)
                    .fillMaxWidth(), Arrangement.Start, Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.svg_zoom_reduce),
                    contentDescription = null,
                    Modifier
                        .size(24.dp)
                        .pointerInput(Unit) {
                            // A tap steps once; a long press loops on Dispatchers.IO but runs each
                            // step on Dispatchers.Main and waits delayTime between steps, so about
                            // ten steps follow each second of holding.
                            detectTapGestures(onTap = {
                                zoomStepDown()
                            }, onLongPress = {
                                zoomJob = coroutineScope.launch(Dispatchers.IO) {
                                    while (needZoom) {
                                        withContext(Dispatchers.Main) {
                                            zoomStepDown()
                                        }
                                        delay(delayTime)
                                    }
                                }
                            }, onPress = {
                                needZoom = true
                                if (tryAwaitRelease()) {
                                    // The flag is cleared before the cancel so that the loop
                                    // condition and the guard in zoomStepDown both see it.
                                    needZoom = false
                                    // Cancelling interrupts the pending delay right away, while
                                    // the cleared flag stops a step that was already dispatched.
                                    zoomJob?.cancel()
                                }
                            })
                        },
                    contentScale = ContentScale.FillBounds
                )

                // The raw float is kept for the thumb, but setZoom gets it truncated; dragging to
                // 2.7 sets zoom 2.
                Slider(
                    value = pbValue,
                    onValueChange = {
                        pbValue = it
                        cameraOldHolder.cameraUtils?.setZoom(it.toInt())
                    },
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .height(6.dp)
                        .weight(1f),
                    valueRange = 0f..zoomMax.value.toFloat(),
                    colors = SliderDefaults.colors(
                        thumbColor = AppThemeHolder.colorAssets.white,
                        activeTrackColor = AppThemeHolder.colorAssets.appColor,
                        inactiveTrackColor = AppThemeHolder.colorAssets.transWhite
                    )
                )

                Image(
                    painter = painterResource(id = R.drawable.svg_zoom_add),
                    contentDescription = null,
                    Modifier
                        .size(24.dp)
                        .pointerInput(Unit) {
                            detectTapGestures(onTap = {
                                zoomStepUp()
                            }, onLongPress = {
                                zoomJob = coroutineScope.launch(Dispatchers.IO) {
                                    while (needZoom) {
                                        withContext(Dispatchers.Main) {
                                            zoomStepUp()
                                        }
                                        delay(delayTime)
                                    }
                                }
                            }, onPress = {
                                needZoom = true
                                if (tryAwaitRelease()) {
                                    needZoom = false
                                    zoomJob?.cancel()
                                }
                            })
                        },
                    contentScale = ContentScale.FillBounds
                )
            }

        }
    }

    /**
     * Calls setZoomIn and moves pbValue down one step, clamped at 0, so 0.4 becomes 0; it does
     * nothing while needZoom is false.
     */
    fun zoomStepDown() {
        if (!needZoom) return
        cameraOldHolder.cameraUtils?.setZoomIn()
        pbValue = (pbValue - 1).coerceAtLeast(0f)
    }

    /**
     * Calls setZoomOut and moves pbValue up one step, clamped at zoomMax; with zoomMax 10, 9.5
     * becomes 10. It does nothing while needZoom is false.
     */
    fun zoomStepUp() {
        if (!needZoom) return
        cameraOldHolder.cameraUtils?.setZoomOut()
        pbValue = (pbValue + 1f).coerceAtMost(zoomMax.value.toFloat())
    }
}
