package io.solbevel.solution.camera

import android.hardware.Camera
import android.view.SurfaceHolder

/**
 * An opened back camera (android.hardware.Camera): preview, zoom steps and still pictures.
 */
@Suppress("DEPRECATION")
class CameraUtils internal constructor(private val camera: Camera) {

    /** 0 when the camera cannot zoom. */
    val maxZoomValue: Int
        get() = camera.parameters.let { if (it.isZoomSupported) it.maxZoom else 0 }

    var currentZoomValue: Int
        get() = camera.parameters.let { if (it.isZoomSupported) it.zoom else 0 }
        set(value) = setZoom(value)

    /** Sets the zoom step, kept within 0..[maxZoomValue]. */
    fun setZoom(value: Int) {
        val parameters = camera.parameters
        if (!parameters.isZoomSupported) return
        parameters.zoom = value.coerceIn(0, parameters.maxZoom)
        camera.parameters = parameters
    }

    /** One zoom step back. */
    fun setZoomIn() = setZoom(currentZoomValue - 1)

    /** One zoom step further. */
    fun setZoomOut() = setZoom(currentZoomValue + 1)

    fun takePicture(
        shutter: Camera.ShutterCallback?,
        raw: Camera.PictureCallback?,
        jpeg: Camera.PictureCallback
    ) {
        camera.takePicture(shutter, raw, jpeg)
    }

    internal fun startPreview(holder: SurfaceHolder) {
        camera.setPreviewDisplay(holder)
        camera.startPreview()
    }

    internal fun release() {
        camera.stopPreview()
        camera.release()
    }

    internal companion object {
        /**
         * Opens the back camera (else the first one) turned by [displayOrientation] degrees, or
         * null when there is none or it is in use.
         */
        fun open(displayOrientation: (Camera.CameraInfo) -> Int): CameraUtils? {
            val count = Camera.getNumberOfCameras()
            if (count == 0) return null
            val info = Camera.CameraInfo()
            var id = 0
            for (i in 0 until count) {
                Camera.getCameraInfo(i, info)
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    id = i
                    break
                }
            }
            Camera.getCameraInfo(id, info)
            return try {
                val camera = Camera.open(id)
                camera.setDisplayOrientation(displayOrientation(info))
                val parameters = camera.parameters
                if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                    parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                    camera.parameters = parameters
                }
                CameraUtils(camera)
            } catch (e: RuntimeException) {
                e.printStackTrace()
                null
            }
        }
    }
}
