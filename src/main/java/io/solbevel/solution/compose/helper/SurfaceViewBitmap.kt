package io.solbevel.solution.compose.helper

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.SurfaceView

/**
 * Copies what the surface shows into a bitmap; the result comes on the main thread.
 */
fun SurfaceView.toBitmap(success: (Bitmap) -> Unit, failed: () -> Unit) {
    if (width <= 0 || height <= 0 || holder.surface?.isValid != true) {
        failed()
        return
    }
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    try {
        PixelCopy.request(this, bitmap, { result ->
            if (result == PixelCopy.SUCCESS) success(bitmap) else failed()
        }, Handler(Looper.getMainLooper()))
    } catch (e: IllegalArgumentException) {
        failed()
    }
}
