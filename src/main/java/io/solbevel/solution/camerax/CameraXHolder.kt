/*
 * Keeps the Camera in Compose state and forwards linear zoom writes and zoom-state reads to it.
 * Both do nothing or return null until a camera is set.
 */
package io.solbevel.solution.camerax

import androidx.camera.core.Camera
import androidx.camera.core.ZoomState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData

@Suppress("unused")
class CameraXHolder {
    var camera by mutableStateOf<Camera?>(null)

    fun setZoom(linearZoom: Float) {
        camera?.cameraControl?.setLinearZoom(linearZoom)
    }

    fun getCurrentZoomLiveData(): LiveData<ZoomState>? = camera?.cameraInfo?.zoomState
}
