package io.solbevel.solution.locationTracker

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper

/**
 * Location updates from the system LocationManager.
 *
 * @param interval least time between updates, ms
 * @param distance least move between updates, m
 * @param usingGps listen to the GPS provider
 * @param usingNet listen to the network provider
 * @param cache report the newest last known location of those providers at once on start
 */
class LocationTracker(
    private val interval: Long,
    private val distance: Float,
    private val usingGps: Boolean,
    private val usingNet: Boolean,
    private val cache: Boolean,
) {
    interface Listener {
        fun onLocationFound(location: Location)
        fun onProviderError(providerError: ProviderError)
    }

    private val listeners = LinkedHashSet<Listener>()

    private var locationManager: LocationManager? = null

    private var isListening = false

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            listeners.toList().forEach { it.onLocationFound(location) }
        }

        override fun onProviderDisabled(provider: String) {
            error(provider, "Provider $provider is disabled")
        }

        override fun onProviderEnabled(provider: String) {}

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    private fun error(provider: String, message: String) {
        val e = ProviderError(provider, message)
        listeners.toList().forEach { it.onProviderError(e) }
    }

    /**
     * Needs the location permission; the callers check it first.
     */
    @SuppressLint("MissingPermission")
    fun startListening(context: Context) {
        if (isListening) return
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager = lm
        val providers = ArrayList<String>()
        if (usingGps) providers.add(LocationManager.GPS_PROVIDER)
        if (usingNet) providers.add(LocationManager.NETWORK_PROVIDER)
        for (provider in providers) {
            if (lm.allProviders.contains(provider) && lm.isProviderEnabled(provider)) {
                lm.requestLocationUpdates(provider, interval, distance, locationListener, Looper.getMainLooper())
            } else {
                error(provider, "Provider $provider is not available")
            }
        }
        isListening = true
        if (cache) {
            providers.mapNotNull { lm.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
                ?.let { last -> listeners.toList().forEach { it.onLocationFound(last) } }
        }
    }

    fun stopListening() {
        locationManager?.removeUpdates(locationListener)
        isListening = false
    }
}
