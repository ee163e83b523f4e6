/*
 * Shows a legacy Camera preview in Compose by hosting a SurfaceView and tying the camera's opening
 * and release to lifecycle events. CameraOldHolder is the state the pieces share: open stores the
 * CameraUtils there, release clears it, and the surface callback reads it. The preview starts from
 * whichever comes second, the camera opening or the surface being created. If the surface is
 * already valid, open starts it; if not, surfaceCreated starts it once a camera is held.
 */
package io.solbevel.solution.camera

import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.WindowManager
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Full-size camera preview. The camera opens on resume and is released on pause and when this
 * leaves the composition; [onReady] runs each time it has opened.
 *
 * @param displayOrientation preview turn in degrees; by default it follows the display rotation
 */
@Suppress("DEPRECATION")
@Composable
fun CameraCompose(camera: CameraOldHolder, displayOrientation: Int = -1, onReady: () -> Unit = {}) {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val currentOnReady by rememberUpdatedState(onReady)

    // The null check makes a repeated ON_RESUME do nothing while a camera is held. If
    // CameraUtils.open returns null, the holder stays empty and onReady is not called.
    fun open() {
        if (camera.cameraUtils != null) return
        // A negative displayOrientation (the default is -1) means the turn is worked out from the
        // display rotation and the chosen camera's info.
        val utils = CameraUtils.open { info ->
            if (displayOrientation >= 0) displayOrientation else defaultOrientation(context, info)
        } ?: return
        camera.cameraUtils = utils
        camera.surfaceView?.holder?.takeIf { it.surface?.isValid == true }?.let { startPreview(utils, it) }
        // currentOnReady comes through rememberUpdatedState, so the newest callback runs even
        // though open is called from the observer created in the effect.
        currentOnReady()
    }

    // Clearing the holder after release lets the next ON_RESUME open a fresh camera.
    fun release() {
        camera.cameraUtils?.release()
        camera.cameraUtils = null
    }

    AndroidView(
        factory = { ctx ->
            SurfaceView(ctx).also { surfaceView ->
                camera.surfaceView = surfaceView
                surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
                    override fun surfaceCreated(holder: SurfaceHolder) {
                        // Starts the preview only if the camera is already open; otherwise open
                        // starts it later.
                        camera.cameraUtils?.let { startPreview(it, holder) }
                    }

                    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

                    override fun surfaceDestroyed(holder: SurfaceHolder) {}
                })
            }
        },
        modifier = Modifier.fillMaxSize()
    )

    // Keyed on lifecycle and camera, so a new owner or holder removes the old observer and
    // releases the camera first. A newly added observer is brought up to the current state, so on
    // an already resumed screen ON_RESUME arrives at once and the camera opens.
    DisposableEffect(lifecycle, camera) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> open()
                Lifecycle.Event.ON_PAUSE -> release()
                else -> Unit
            }
        }
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
            release()
        }
    }
}

/**
 * Any failure in setPreviewDisplay or startPreview is only printed, and the camera stays open
 * without a preview.
 */
private fun startPreview(utils: CameraUtils, holder: SurfaceHolder) {
    try {
        utils.startPreview(holder)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

@Suppress("DEPRECATION")
private fun defaultOrientation(context: Context, info: Camera.CameraInfo): Int {
    val rotation = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
    // Rotation constants 0 to 3 become 0, 90, 180 or 270 degrees.
    val degrees = rotation * 90
    // A front camera is mirrored, so its angle is added and then negated. Front with orientation
    // 270 at rotation 90: (270+90)%360 = 0, so the result is 0. Back with orientation 90 at
    // rotation 0 gives 90.
    return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        (360 - (info.orientation + degrees) % 360) % 360
    } else {
        (info.orientation - degrees + 360) % 360
    }
}
