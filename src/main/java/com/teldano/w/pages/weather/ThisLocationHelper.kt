/*
 * Connects a LocationHelper to the screen's lifecycle and stores the last altitude it reports. The
 * helper sends back an altitude, saved to preferences as a string, and a location fix, which gets
 * that saved altitude written into it before going to onChange. Locating starts on ON_RESUME and
 * whenever reLocationMs turns positive, and stops on ON_PAUSE.
 */
package com.teldano.w.pages.weather

import android.location.Address
import android.location.Location
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.solbevel.solution.compose.helper.DataSaverConfig
import io.solbevel.solution.compose.helper.DataSaverInterface
import io.solbevel.solution.compose.helper.DataSaverMutableState
import io.solbevel.solution.compose.helper.DataSaverPreferences
import io.solbevel.solution.compose.helper.SavePolicy
import io.solbevel.solution.compose.helper.typeRestoreConverters

/**
 * 此刻，所在的位置
 * @param justNetwork Boolean 只是用网络
 * @param pauseAfterGet Boolean 第一次获取后暂停定位(后续就本地读取，如果用户想手动刷新才重新定位，自己监听状态)
 * @param onChange Function4<Location, Double, Double, Address?, Unit>
 */
@Composable
fun ThisLocationCompose(
    justNetwork: Boolean = false,
    pauseAfterGet: Boolean = false,
    reLocationMs: Long = 0,
    onChange: (Location, Double, Double, Address?) -> Unit
) {
    val context = LocalContext.current

    val dsi: DataSaverInterface = DataSaverPreferences(context)
    // 读取失败时，借助类型还原转换器从保存的字符串恢复
    val savedAltitude: String = try {
        dsi.readData("ThisLocationCompose.rememberAltitude", "0.0")
    } catch (e: Exception) {
        // With no String converter registered, the original read error is rethrown; an empty
        // stored value falls back to "0.0".
        val restore = DataSaverConfig.typeRestoreConverters[String::class.java] ?: throw e
        val saved = dsi.readData("ThisLocationCompose.rememberAltitude", "")
        if (saved != "") restore(saved) as String else "0.0"
    }
    var rememberAltitude by DataSaverMutableState(
        dsi,
        "ThisLocationCompose.rememberAltitude",
        savedAltitude,
        SavePolicy.IMMEDIATELY,
        true
    )

    var hasGet = remember { mutableStateOf(false) }
    // remember keeps one helper across recompositions, so it keeps the justNetwork and
    // pauseAfterGet values from the first composition.
    val helper = remember {
        LocationHelper(context, justNetwork, pauseAfterGet,
            { value: Double -> rememberAltitude = value.toString() },
            { location: Location, latitude: Double, longitude: Double, address: Address? ->
                hasGet.value = true
                // The fix's own altitude is replaced by the last stored altitude, or 0.0 if none
                // has been saved yet.
                location.altitude = rememberAltitude.toDouble()
                onChange(location, latitude, longitude, address)
            })
    }

    // Runs again each time reLocationMs changes; a new positive value such as 30000 restarts
    // locating, while 0 or a negative value does nothing.
    LaunchedEffect(key1 = reLocationMs) {
        if (reLocationMs > 0L)
            helper.onActive()
    }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle, helper) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // With pauseAfterGet true, a resume restarts locating only until the first fix
                    // sets hasGet.
                    if (pauseAfterGet.not() || hasGet.value.not())
                        helper.onActive()
                }
                Lifecycle.Event.ON_PAUSE -> helper.onDeActive()
                else -> {}
            }
        }
        lifecycle.addObserver(observer)
        // The observer is removed when this leaves composition or when lifecycle or helper
        // changes.
        onDispose { lifecycle.removeObserver(observer) }
    }

}
