/*
 * Checks that a LocationHelper reports fixes simulated through Robolectric's LocationManager
 * shadow only once location permissions are granted, and that it stops after the first. Fixes
 * reach the last lambda as latitude and longitude and the altitude lambda as altitude.
 */
package io.solbevel.solution.compose.helper

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationHelperTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Every fix comes from the network provider, stamped now, at a fixed altitude of 43.5, so the
     * altitude callback can be checked by value.
     */
    private fun fix(lat: Double, lng: Double) = Location(LocationManager.NETWORK_PROVIDER).apply {
        latitude = lat
        longitude = lng
        altitude = 43.5
        time = System.currentTimeMillis()
    }

    @Test
    fun reportsTheFixOnlyWithPermissionAndStopsAfterTheFirstWhenAsked() {
        val found = mutableListOf<Pair<Double, Double>>()
        val altitudes = mutableListOf<Double>()
        val helper = LocationHelper(app, true, true, { altitudes.add(it) }) { _, lat, lng, _ -> found.add(lat to lng) }

        // Without granted permissions, activating and delivering a fix leads to no report.
        helper.onActive()
        shadowOf(locationManager).simulateLocation(fix(39.9, 116.4))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Pair<Double, Double>>(), found)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // After granting, onActive is called again and two fixes are sent. Only the first, (39.9,
        // 116.4), reaches either callback, so the second (31.2, 121.5) arrives after the helper
        // has stopped.
        helper.onActive()
        shadowOf(locationManager).simulateLocation(fix(39.9, 116.4))
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(locationManager).simulateLocation(fix(31.2, 121.5))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(39.9 to 116.4), found)
        assertEquals(listOf(43.5), altitudes)
    }
}
