package io.solbevel.solution.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionCommons {

    /** What the weather page asks for: precise location covers both the GPS and the network provider. */
    val REQUIRED_LOCATION_PERMISSIONS: Array<String> = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * True when every one of [permissions] is granted.
     */
    fun checkPermissionGranted(ctx: Context, vararg permissions: String): Boolean =
        permissions.all {
            ContextCompat.checkSelfPermission(ctx, it) == PackageManager.PERMISSION_GRANTED
        }
}
