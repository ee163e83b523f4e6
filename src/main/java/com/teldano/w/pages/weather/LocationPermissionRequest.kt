/*
 * Callback that sets doPerReq to true only while location permission is not granted. It never sets
 * it back to false.
 */
package com.teldano.w.pages.weather

import androidx.compose.runtime.MutableState

import io.solbevel.solution.permission.core.PermissionState

internal class LocationPermissionRequest(
    private val locationPer: PermissionState, private val doPerReq: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (!locationPer.hasPermission)
            doPerReq.value = true
    }
}
