package com.teldano.w.pages.measure.protractor

import android.Manifest
import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.rememberImagePainter
import com.google.accompanist.insets.statusBarsPadding
import com.teldano.w.R
import com.teldano.w.pages.ThisComposeFgt
import com.teldano.w.pages.landscape
import com.teldano.w.pages.portrait
import com.teldano.w.pages.showAd
import com.teldano.w.pages.com.SimplePermissionHandler
import io.solbevel.solution.camera.CameraCompose
import io.solbevel.solution.camera.CameraOldHolder
import io.solbevel.solution.compose.common.debouncedClickable
import io.solbevel.solution.compose.composeTheme.color
import io.solbevel.solution.compose.composeTheme.getColorAssets
import io.solbevel.solution.compose.composeTheme.getTextStyle
import io.solbevel.solution.compose.composeTheme.size
import io.solbevel.solution.compose.composeTheme.white
import io.solbevel.solution.compose.helper.ScreenAdapter
import io.solbevel.solution.compose.helper.toBitmap
import io.solbevel.solution.permission.core.rememberPermissionState

class FgtProtractor : ThisComposeFgt() {

    override fun lazyInit() {
        showAd(this)
    }

    @Composable
    override fun Render() {
        val cameraPermission = rememberPermissionState(Manifest.permission.CAMERA)

        //权限
        SimplePermissionHandler(cameraPermission, "去授予【相机】权限", "需要【相机】权限进行画面预览") {
            ScreenAdapter(designWidthDp = 812F) {

                var bmp by remember {
                    mutableStateOf<android.graphics.Bitmap?>(null)
                }

                // also returns bmp itself, so the elvis branch runs only while bmp is null: live
                // preview when nothing is captured, the frozen still once a capture has arrived.
                bmp?.also { bmp ->
                    Image(
                        painter = rememberImagePainter(data = bmp),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds,
                    )
                } ?: CameraCompose(cameraOldHolder)


                // The 30 percent black layer is drawn over both the preview and the still so the
                // white text stays readable.
                Row(
                    modifier = Modifier
                        .statusBarsPadding()
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.3f)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {


                    Column(
                        modifier = Modifier
                            .weight(1F)
                            .padding(top = 10.dp)
                            .fillMaxHeight(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        Text(
                            text = "使用方法",
                            style = MaterialTheme.getTextStyle().sp12.white(),
                        )

                        Text(
                            text = "将被测角对齐量角器底部中心，被测角一边对齐量角器底部，拍照后滑动量角器参考线对齐被测角另一边",
                            modifier = Modifier
                                .padding(top = 5.dp)
                            ,
                            style = MaterialTheme.getTextStyle().sp10.white(),

                            )

                        // This is remembered inside the column, so the reading lives as long as
                        // this part of the composition.
                        var degree by remember {
                            mutableStateOf(0)
                        }

                        Box(
                            modifier = Modifier
                                .padding(vertical = 30.dp)
                                .fillMaxSize()
                        ) {

                            AndroidView(
                                factory = { ctx ->
                                    ProtractorView(ctx).apply {
                                        // The view reports the reference line's angle through this
                                        // callback. Writing the state recomposes the readout
                                        // below.
                                        setDegreeValeCallback {
                                            degree = it
                                        }
                                    }
                                },
                                modifier = Modifier
                                    .fillMaxSize()
                            )

                            val halfSizeDp = 120.dp
                            val halfSizePx = LocalDensity.current.run { halfSizeDp.toPx() }

                            Canvas(modifier = Modifier.fillMaxSize()) {
                                // The origin moves to the bottom centre of the box, so the
                                // semicircle's centre sits on the protractor's baseline.
                                translate(size.width / 2, size.height) {
                                    // A sweep of 180 degrees from -180 with useCenter true fills
                                    // the upper half disc. The topLeft offset of minus half the
                                    // size centres it on the origin. For example, at density 3,
                                    // 120dp is 360px, drawn in a 360 by 360 square from (-180,
                                    // -180).
                                    drawArc(
                                        Color.White,
                                        -180f,
                                        180f,
                                        true,
                                        topLeft = Offset(-halfSizePx / 2, -halfSizePx / 2),
                                        size = Size(halfSizePx, halfSizePx)
                                    )
                                }
                            }

                            Text(
                                text = "$degree°",
                                modifier = Modifier
                                    .align(Alignment.BottomCenter),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.getTextStyle().default
                                    .size(30)
                                    .color(MaterialTheme.getColorAssets().appColor),
                            )
                        }

                    }

                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(end = 25.dp)
                            .size(60.dp)
                    ) {
                        // The shutter is shown only while live. Retaking requires clearing the
                        // still with the back button.
                        if (bmp == null) {
                            Image(
                                painter = painterResource(id = R.drawable.home_icon_determine),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(60.dp)
                                    .clip(CircleShape)
                                    .debouncedClickable {
                                        // Two capture paths both write bmp: the camera JPEG
                                        // callback and a snapshot of the preview surface.
                                        // Whichever finishes last is what stays on screen.
                                        cameraOldHolder.cameraUtils?.takePicture(null,
                                            null) { data, camera ->
                                            try {
                                                // If decoding throws, bmp stays null and the live
                                                // preview remains, so the user can press the shutter
                                                // again.
                                                bmp = android.graphics.BitmapFactory.decodeByteArray(data,
                                                    0,
                                                    data.size)
                                            } catch (e: Exception) {
                                                Log.d("量角器", "保存图片失败")
                                            }
                                        }

                                        cameraOldHolder.surfaceView?.also {
                                            it.toBitmap(success = {
                                                bmp = it
                                            }, failed = {

                                            })
                                        }

                                    },
                                contentScale = ContentScale.Inside
                            )
                        }
                    }
                }




                Image(
                    painter = painterResource(id = R.drawable.return_b),
                    contentDescription = null,
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(start = 25.dp, top = 20.dp)
                        .size(42.dp)
                        .clip(CircleShape)
                        .debouncedClickable {
                            // Back clears the captured still first. A second press leaves the page
                            // only once the live preview is showing again.
                            if (bmp != null) {
                                bmp = null
                            } else {
                                atySupportBack()
                            }
                        },
                    contentScale = ContentScale.Inside
                )

            }
        }

        // Landscape is forced only once camera access is granted. Otherwise the page stays
        // portrait while the permission prompt shows.
        if (cameraPermission.hasPermission) {
            landscape()
        } else {
            portrait()

            // This smaller back button is drawn only while permission is missing, when the adapted
            // layout above does not appear.
            Image(
                painter = painterResource(id = R.drawable.return_b),
                contentDescription = null,
                modifier = Modifier
                    .statusBarsPadding()
                    .padding(start = 25.dp, top = 20.dp)
                    .size(26.dp)
                    .clip(CircleShape)
                    .debouncedClickable { atySupportBack() },
                contentScale = ContentScale.Inside
            )
        }
    }

    /**
     * Lazy, so the single holder is created on first use during composition. The preview and the
     * shutter then share the same camera and surface.
     */
    private val cameraOldHolder: CameraOldHolder by lazy {
        CameraOldHolder()
    }

    /**
     * Entry point that renders the same content as Render.
     */
    @Composable
    fun RenderPreView() {
        Render()
    }
}
