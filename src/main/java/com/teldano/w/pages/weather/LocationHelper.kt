/*
 * Wraps a location tracker. onActive starts listening once location permissions are granted. Each
 * fix is reverse-geocoded to at most one address and passed to onGetInfo with its coordinates, and
 * a non-zero altitude goes to getAltitude. With pauseAfterGet the tracker stops after each fix, so
 * the next fix needs another onActive call.
 */
package com.teldano.w.pages.weather

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import io.solbevel.solution.locationTracker.LocationTracker
import io.solbevel.solution.locationTracker.ProviderError
import io.solbevel.solution.logger.Logger
import io.solbevel.solution.permission.PermissionCommons
import java.util.Locale

class LocationHelper(
    private val ctx: Context,
    justNetwork: Boolean,
    pauseAfterGet: Boolean,
    private val getAltitude: (Double) -> Unit,
    private val onGetInfo: (Location, Double, Double, Address?) -> Unit,
) {
    /**
     * justNetwork is passed inverted as the third argument, and the listener is registered once,
     * at construction.
     */
    private val tracker: LocationTracker =
        LocationTracker(1000 * 1L, 1f, !justNetwork, true, true)
            .also {
                it.addListener(object : LocationTracker.Listener {
                    override fun onLocationFound(location: Location) {
                        getAddress(location)
                        if (pauseAfterGet) {
                            onDeActive()
                        }
                    }

                    override fun onProviderError(providerError: ProviderError) {
                    }
                })
            }

    private val TAG = "LocationCompose"

    /**
     * A geocoding failure leaves addresses null but the fix is still reported. Exceptions thrown
     * by the callbacks are caught as well, so they never reach the tracker's listener.
     */
    private fun getAddress(location: Location?): List<Address>? {
        var addresses: List<Address>? = null
        if (location != null) {
            try {
                val geocoder = Geocoder(ctx, Locale.getDefault())
                addresses =
                    geocoder.getFromLocation(location.latitude, location.longitude, 1)
            } catch (e: Exception) {
                // Without a geocoder the fix is still reported, with no address.
                e.printStackTrace()
            }

            try {
                Logger.d("${TAG},获取地址信息：${addresses}，高度:${location.altitude}")
                callbackAltitude(location)

                onGetInfo(
                    location,
                    location.latitude,
                    location.longitude,
                    addresses?.filterNotNull()?.firstOrNull(),
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return addresses
    }

    private fun callbackAltitude(location: Location?) {
        if (location != null) {
            val altitude = location.altitude
            // True for any non-zero altitude and false for 0.0 and NaN, so a fix without altitude
            // reports nothing.
            if (altitude > 0 || altitude < 0)
                getAltitude(altitude)
        }
    }

    private fun getLocation() {
        tracker.startListening(ctx)
    }

    fun onActive() {
        // Stops, then starts, so each call restarts listening; without the permissions it does
        // nothing.
        if (PermissionCommons.checkPermissionGranted(ctx, *PermissionCommons.REQUIRED_LOCATION_PERMISSIONS)) {
            onDeActive()
            getLocation()
        }
    }

    fun onDeActive() {
        try {
            tracker.stopListening()
        } catch (e: Exception) {
        }
    }


}
