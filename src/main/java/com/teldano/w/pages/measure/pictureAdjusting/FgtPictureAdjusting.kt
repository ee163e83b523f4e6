/*
 * Shows a camera-based aid for hanging a picture straight. Callbacks from AMSensorCompose feed
 * three remembered states: the latest adjust Triple, a signed rotation offset and a visibility
 * flag. When the flag is true, the screen shows the camera preview behind a translucent overlay.
 * The overlay holds a direction hint and a Canvas where a dashed line tilts with the device
 * against fixed reference lines. When the flag is false, the screen asks the user to hold the
 * phone upright, and the toolbar is emitted in both cases.
 */
package com.teldano.w.pages.measure.pictureAdjusting

import android.Manifest
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.teldano.w.pages.ThisComposeFgt
import com.teldano.w.pages.showAd
import com.teldano.w.pages.com.SimplePermissionHandler
import com.teldano.w.pages.com.appColor
import io.solbevel.solution.baseView.ComposeToolBar
import io.solbevel.solution.camera.CameraCompose
import io.solbevel.solution.camera.CameraOldHolder
import io.solbevel.solution.compose.composeTheme.AppThemeHolder
import io.solbevel.solution.compose.composeTheme.colorAssets
import io.solbevel.solution.compose.composeTheme.textStyle
import io.solbevel.solution.compose.composeTheme.white
import io.solbevel.solution.compose.helper.AMSensorCompose
import io.solbevel.solution.permission.core.rememberPermissionState
import kotlin.math.abs

class FgtPictureAdjusting : ThisComposeFgt() {

    /**
     * Held as a fragment field, so one camera holder lives as long as the fragment and is created
     * on first use rather than on each recomposition.
     */
    private val cameraOldHolder by lazy { CameraOldHolder() }

    override fun lazyInit() {
        setDarkIcon(false)
        showAd()
    }


    @Composable
    override fun Render() {
        // Latest Triple from getAdjustInfo; only its first value is read, by the visibility check.
        val adjustInfo = remember {
            mutableStateOf(Triple(0f, 0f, 0f))
        }
        // Signed degrees the picture still has to turn; its sign picks the direction text and its
        // negation drives the Canvas rotation.
        val rotationOffset = remember {
            mutableStateOf(0f)
        }
        val visibility = remember {
            mutableStateOf(false)
        }
        // Visibility is recomputed only when getRotationDegree fires. It uses the last Triple from
        // getAdjustInfo, and is true when its first value lies between -125 and -55.
        AMSensorCompose(getAdjustInfo = {
            adjustInfo.value = it
        }, getRotationDegree = {

            rotationOffset.value = if (it < 89f) {
                -it
            } else {
                // Readings from 89 up map to 360 minus the reading, e.g. 350 gives 10, while lower
                // readings are negated, e.g. 10 gives -10, so small tilts either way land near
                // zero with opposite signs.
                360 - it
            }
            visibility.value = (abs(-adjustInfo.value.first - 90) < 35)
        })
        val permissionState =
            rememberPermissionState(permission = Manifest.permission.CAMERA)
        // Writes from the sensor callbacks recompose this block and switch between the preview
        // branch and the hold-upright prompt.
        if (visibility.value) {
            // The camera preview is composed inside the permission handler, which receives the
            // CAMERA permission state and the two description strings.
            SimplePermissionHandler(permissionState,
                perClickDes = "去授予【相机】权限",
                usageDes = "需要【相机】权限进行画面预览") {
                CameraCompose(camera = cameraOldHolder)
            }
            Box(modifier = Modifier
                .fillMaxSize()
                .background(Color(0x25000000))) {
                Box(
                    modifier = Modifier
                        .align(alignment = Alignment.Center)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0x43FFFFFF)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Magnitudes under 1 count as calibrated; otherwise a negative offset picks
                    // the first direction word and a positive one the second. The number is
                    // truncated by toInt, so -10.7 shows 10.
                    val content =
                        if (abs(rotationOffset.value) < 1f) "已校准" else "请向${if (rotationOffset.value < 1f) "右" else "左"}旋转${
                            abs(
                                rotationOffset.value
                            ).toInt()
                        }°"
                    Text(text = content,
                        modifier = Modifier.padding(20.dp, vertical = 10.dp),
                        style = MaterialTheme.textStyle.sp16.white())
                }
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 50.dp)
                        .padding(horizontal = 15.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    val content ="使用方法：\n 将虚线对齐画框顶部，根据偏移角度移动画框";
                    Text(text = content,
                        style = MaterialTheme.textStyle.sp12.white())
                    Spacer(modifier = Modifier.height(20.dp))
                    // The roughly-1 tolerance in this tip matches the under-1 check used for the
                    // calibrated text.
                    val content2 ="提示：\n 左右倾斜在1左右都可以校准哦，数值越小越准确";
                    Text(text = content2,
                        style = MaterialTheme.textStyle.sp12.white())
                }
            }

            // Both paddings are converted to pixels outside the Canvas lambda, where LocalDensity
            // cannot be read, and they place the reference lines.
            val topPadding = with(LocalDensity.current) { 90.dp.toPx() }
            val rightPadding = with(LocalDensity.current) { 50.dp.toPx() }
            val lineColor = AppThemeHolder.colorAssets.white
            Canvas(modifier = Modifier.fillMaxSize()) {
                val degrees = -rotationOffset.value
                // The pivot is where the fixed horizontal line at topPadding meets the fixed
                // vertical line, and the dashed line passes through it, so it tilts about that
                // crossing.
                val pivot = Offset(size.width - rightPadding, topPadding)

                // 保存当前画布状态
                val originSize = size
                // The save and the later restore bracket the rotation, so only the dashed line is
                // tilted and the solid lines draw unrotated.
                drawContext.canvas.save()

                // 将画布的坐标系调整到线的端点
                drawContext.transform.rotate(degrees = degrees, pivot = pivot)

                // 在调整后的坐标系上绘制虚线
                drawLine(
                    start = Offset(0.0f, topPadding),
                    end = Offset(size.width, topPadding),
                    color = lineColor,
                    strokeWidth = 4.0f,
                    pathEffect = PathEffect.dashPathEffect(
                        floatArrayOf(
                            10f,
                            10f
                        ), 0f
                    )
                )

                // 恢复画布状态
                drawContext.canvas.restore()
                // Puts back the size captured before the transform.
                drawContext.size = originSize
                drawLine(
                    start = Offset(0.0f, topPadding),
                    end = Offset(size.width, topPadding),
                    color = lineColor,
                    strokeWidth = 4.0f
                )
                // Vertical reference line through the pivot's x, spanning the full height.
                drawLine(
                    start = Offset(size.width - rightPadding, 0f),
                    end = Offset(size.width - rightPadding, size.height),
                    color = lineColor,
                    strokeWidth = 4.0f
                )
            }
        } else {
            Box(modifier = Modifier
                .fillMaxSize()
                .background(appColor)
                .composed {
                    // composed is needed because rememberInsetsPaddingValues is a composable call;
                    // it pads the top by the status bar inset.
                    padding(rememberInsetsPaddingValues(LocalWindowInsets.current.statusBars, applyTop = true))
                }
                .padding(horizontal = 20.dp)
                .padding(vertical = 60.dp), contentAlignment = Alignment.Center) {
                Text(text = "请将手机竖直握持",
                    style = MaterialTheme.textStyle.sp20.white())
            }
        }
        // Emitted after either branch with the same status bar padding; onBack calls
        // atySupportBack.
        ComposeToolBar(showDivider = false,
            title = "挂画校准",
            onBack = { atySupportBack() },
            modifier = Modifier
                .composed {
                    padding(rememberInsetsPaddingValues(LocalWindowInsets.current.statusBars, applyTop = true))
                }
                .fillMaxWidth())
    }

    @Composable
    fun RenderPreView() {
        // Delegates straight to Render.
        Render()
    }

}
