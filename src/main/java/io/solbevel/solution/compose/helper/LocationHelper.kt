/*
 * Starts and stops a location tracker in step with a screen's lifecycle, and turns each fix into a
 * callback with coordinates and, when geocoding works, an address. LocationHelper owns the
 * tracker, and its listener reverse-geocodes each fix, reports a non-zero altitude first and then
 * the fix, and may stop tracking after the first success. LocationCompose keeps one helper and
 * stores the last non-zero altitude in preferences. It starts tracking on resume or when a new
 * positive refresh value arrives, and stops tracking on pause.
 */
package io.solbevel.solution.compose.helper

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.solbevel.solution.locationTracker.LocationTracker
import io.solbevel.solution.locationTracker.ProviderError
import io.solbevel.solution.logger.WLogUtil
import io.solbevel.solution.permission.PermissionCommons
import java.util.Locale

class LocationHelper(private val ctx: Context,
                     justNetwork: Boolean,
                     /**
                      * 获取到位置信息后，是否暂停定位
                      */
                     private val pauseAfterSuccess: Boolean,
                     private val getAltitude: (Double) -> Unit,
                     private val onGetInfo: ((Location, Double, Double, Address?) -> Unit))
{

    private val TAG = "LocationHelper"

    /**
     * 位置追踪器
     */
    private val tracker = LocationTracker(
            interval = 1000,
            distance = 1f,
            usingGps = !justNetwork,
            usingNet = true,
            cache = true).apply {
        // Each fix goes through getAddress before the optional pause, so the fix is still
        // delivered even when tracking stops right after it.
        addListener(object : LocationTracker.Listener {
            override fun onLocationFound(location: Location) {
                getAddress(location)
                if (pauseAfterSuccess)
                    onDeActive()
            }

            override fun onProviderError(providerError: ProviderError) {

            }

        })
    }


    /**
     * 查询地址信息
     * @param location 经纬度实体类
     */
    private fun getAddress(location: Location?) {
        // A geocoding failure is printed and the fix is still reported, with no address.
        try {
            location?.run {
                //根据经纬度反过来获得地理信息
                val addresses = try {
                    // At most one result is requested; nulls are stripped from the returned list
                    // and its first entry, if any, becomes the address.
                    Geocoder(ctx, Locale.getDefault()).getFromLocation(latitude, longitude, 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                WLogUtil.d(TAG + ",获取地址信息：${addresses}，高度:${location.altitude}")
                callbackAltitude(location)
                onGetInfo(this, latitude, longitude, addresses?.filterNotNull()?.firstOrNull())
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun callbackAltitude(location: Location?) {
        location?.let {
            val altitude = it.altitude
            // This test skips both 0.0 and NaN, because NaN compares false either way, while
            // values such as 12.5 or -3.0 are passed on.
            if (altitude > 0 || altitude < 0) getAltitude(altitude)
        }
    }

    private fun getLocation() {
        WLogUtil.d(TAG + ",获取地址信息：开始  pauseAfterSuccess:${pauseAfterSuccess}")
        tracker.startListening(ctx)
    }

    fun onActive() {

        if (PermissionCommons
                        .checkPermissionGranted(ctx, *PermissionCommons.REQUIRED_LOCATION_PERMISSIONS))
        {
            // Stopping first means repeated calls restart the tracker instead of starting it again
            // on top of itself; without the location permissions nothing happens at all.
            onDeActive()
            getLocation()
        }

    }

    fun onDeActive() {
        WLogUtil.d(TAG + ",获取地址信息：暂停")
        // Any error from stopping is dropped here, so callers such as the listener and onActive
        // never see it.
        try {
            tracker.stopListening()
        } catch (e: Exception) {
            // ignore
        }
    }


}
fun getLocationTracker(
    onError: (e: ProviderError) -> Unit = { },
    onGet: (l: Location) -> Unit
): LocationTracker {

    val listener = object : LocationTracker.Listener {
        override fun onProviderError(providerError: ProviderError) {
        }

        override fun onLocationFound(location: Location) {
            onGet(location)
        }

    }
    // The tracker is returned with only the listener attached and is not started; the caller has
    // to start it.
    val locationTracker = LocationTracker(1000, 1f, true, true, true)
    locationTracker.addListener(listener)

    return locationTracker

}

@Composable
fun LocationCompose(
    justNetwork: Boolean = false,
    pauseAfterSuccess: Boolean = false,
    refreshReqMs: Long = 0L,
    onChange: (Location, Double, Double, Address?) -> Unit,
) {


    val context = LocalContext.current

    // Last known altitude, persisted in preferences
    var rememberAltitude by remember {
        val dataSaverInterface: DataSaverInterface = DataSaverPreferences(context)
        val initialValue = "0.0"
        val savePolicy = SavePolicy.IMMEDIATELY
        val data = try {
            dataSaverInterface.readData("LocationCompose.rememberAltitude", initialValue)
        } catch (e: Exception) {
            // When the typed read fails, the raw string is read with an empty default and passed
            // through the registered String restore converter. Without such a converter the
            // original error is rethrown, and an empty stored value falls back to "0.0".
            val restore = DataSaverConfig.typeRestoreConverters[String::class.java] ?: throw e
            val saved = dataSaverInterface.readData("LocationCompose.rememberAltitude", "")
            if (saved != "") restore(saved) as String else initialValue
        }
        DataSaverMutableState(dataSaverInterface, "LocationCompose.rememberAltitude", data, savePolicy, true)
    }


    val hasGet = remember {
        mutableStateOf(false)
    }

    val helper = remember {
        LocationHelper(
            context,
            justNetwork,
            pauseAfterSuccess,
            getAltitude = {
                rememberAltitude = it.toString()
            },
            onGetInfo = { location, lat, lng, address ->
                hasGet.value = true

                location.altitude = rememberAltitude.toDouble()

                onChange.invoke(location, lat, lng, address)
            }
        )
    }

    LaunchedEffect(key1 = refreshReqMs) {
        // Each new positive value restarts tracking, while 0 or a negative value does nothing.
        if (refreshReqMs > 0L) {
            helper.onActive()
        }
    }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(key1 = lifecycle, key2 = helper) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // With pauseAfterSuccess set, once a fix has arrived, later resumes leave
                    // tracking stopped.
                    if (pauseAfterSuccess && hasGet.value) {
                        return@LifecycleEventObserver
                    } else {
                        helper.onActive()
                    }
                }
                Lifecycle.Event.ON_PAUSE -> {
                    helper.onDeActive()
                }
                else -> {}
            }
        }
        // Adding the observer to a lifecycle that is already resumed delivers ON_RESUME at once,
        // which starts the first tracking run.
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }

}
