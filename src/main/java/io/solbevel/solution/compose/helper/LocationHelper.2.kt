package io.solbevel.solution.compose.helper

import android.location.Address
import android.location.Location
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.solbevel.solution.locationTracker.LocationTracker
import io.solbevel.solution.locationTracker.ProviderError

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
    val locationTracker = LocationTracker(1000, 1f, true, true, true)
    locationTracker.addListener(listener)

    return locationTracker

}

@Composable
fun LocationCompose(
    justNetwork: Boolean = false,
    pauseAfterSuccess: Boolean = false,
    refreshReqMs: Long = 0L,
    onChange: (Location, Double, Double, Address) -> Unit,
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
            // If reading throws, retry through the registered String restore converter; with no
            // converter registered, the original exception propagates.
            val restore = DataSaverConfig.typeRestoreConverters[String::class.java] ?: throw e
            val saved = dataSaverInterface.readData("LocationCompose.rememberAltitude", "")
            if (saved != "") restore(saved) as String else initialValue
        }
        DataSaverMutableState(dataSaverInterface, "LocationCompose.rememberAltitude", data, savePolicy, true)
    }


    val hasGet = remember {
        mutableStateOf(false)
    }

    // Built once per composition, so later changes to justNetwork, pauseAfterSuccess or onChange
    // are never seen by the helper.
    val helper = remember {
        LocationHelper(
            context,
            justNetwork,
            pauseAfterSuccess,
            onAltitude = {
                rememberAltitude = it.toString()
            },
            onChange = { location, lat, lng, address ->
                hasGet.value = true

                location.altitude = rememberAltitude.toDouble()

                onChange.invoke(location, lat, lng, address)
            }
        )
    }

    // Runs only when refreshReqMs changes; zero or negative values never trigger a refresh.
    LaunchedEffect(key1 = refreshReqMs) {
        if (refreshReqMs > 0L) {
            helper.onActive()
        }
    }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(key1 = lifecycle, key2 = helper) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // With pauseAfterSuccess, once a location has arrived, resuming no longer
                    // restarts updates.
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
        lifecycle.addObserver(observer)
        // Removing the observer keeps a replaced lifecycle or helper from receiving further
        // events.
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }

}
