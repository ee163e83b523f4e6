package io.solbevel.solution.camera

import android.view.SurfaceView

/**
 * What one page shares with its [CameraCompose]: the opened camera (null while closed) and the
 * preview surface.
 */
class CameraOldHolder {
    var cameraUtils: CameraUtils? = null

    var surfaceView: SurfaceView? = null
}
