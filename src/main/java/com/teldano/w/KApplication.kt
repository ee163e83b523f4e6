/*
 * Sets up the process-wide application object. It publishes itself as instance, then initializes
 * the solution library, theme and logger, and tracks activities through lifecycle callbacks that
 * keep AppManager's list and the foreground FragmentActivity current. reg() then wires CareArea
 * persistence and starts the calc history, default city and net speed holders. The companion's
 * preferences and coroutine scope are built lazily from instance, so they may only be touched
 * after onCreate has run.
 */
package com.teldano.w

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.evlavo.basicdemo.MyApplication
import com.teldano.w.pages.calc.comm.CalcHistory
import com.teldano.w.pages.netSpeed.NetSpeedHolder
import com.teldano.w.repository.WeatherHolder
import io.solbevel.solution.WSolution
import io.solbevel.solution.compose.composeTheme.AppThemeHolder
import io.solbevel.solution.compose.helper.DataSaverConfig
import io.solbevel.solution.compose.helper.DataSaverPreferences
import io.solbevel.solution.compose.helper.typeRestoreConverters
import io.solbevel.solution.compose.helper.typeSaveConverters
import io.solbevel.solution.logger.WLogUtil
import io.solbevel.solution.util.AppManager
import io.solbevel.solution.util.DisUtility
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class KApplication : MyApplication() {
    
    var inBackground = false //是否在后台
    
    
    /**
     * Last FragmentActivity seen in created, started or resumed. It is cleared only when that same
     * activity stops: when A opens B, B becomes lastAty before A stops, so A's stop leaves it
     * untouched.
     */
    var lastAty: FragmentActivity? = null
    
    var atyMain: AtyMain? = null
    
    
    override fun onCreate() {
        super.onCreate()
        // Must come first, because ThisLightColor.appColor below and the companion's lazy
        // properties read instance, and instance is lateinit, so an earlier read throws.
        instance = this
        
        WSolution.init(this)
        
        AppThemeHolder.appColor = ThisLightColor.appColor
        AppThemeHolder.blackTint = true
        AppThemeHolder.centerTitle = true
        AppThemeHolder.lightColor = ThisLightColor
        AppThemeHolder.themeAdapterAuto = false
        
        
        WLogUtil.init("测量6", isRelease = false, isOrderSave = true)
        
        
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                DisUtility.setVerticalScreen(activity)
                AppManager.addActivity(activity)
                
                if (activity is FragmentActivity)
                    lastAty = activity
                
                if (activity is AtyMain)
                    atyMain = activity
            }
            
            override fun onActivityStarted(activity: Activity) {
                if (activity is FragmentActivity && lastAty != activity)
                    lastAty = activity
            }
            
            override fun onActivityResumed(activity: Activity) {
                DisUtility.disabledDisplayDpiChange(activity.resources)
                
                if (activity is FragmentActivity && lastAty != activity)
                    lastAty = activity
            }
            
            override fun onActivityPaused(activity: Activity) {
            }
            
            override fun onActivityStopped(activity: Activity) {
                
                if (lastAty == activity)
                    lastAty = null
                
            }
            
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                
            }
            
            override fun onActivityDestroyed(activity: Activity) {
                AppManager.removeActivity(activity)
                
                
            }
            
        })
        
        reg()
        
    }
    
    override fun onTerminate() {
        super.onTerminate()
    }
    
    
    private fun reg() {
        // CareArea needs both a save and a restore converter so DataSaverConfig can turn it into
        // JSON and back. Registering only one side would break the round trip.
        DataSaverConfig.typeSaveConverters.put(
            WeatherHolder.CareArea::class.java,
            WeatherHolder.CareArea.Companion::toJson
        )
        DataSaverConfig.typeRestoreConverters.put(
            WeatherHolder.CareArea::class.java,
            WeatherHolder.CareArea.Companion::toCareArea
        )
        CalcHistory.initHistory(this)
        // Launched through appScope on the main dispatcher rather than run inline. addDefaultCity
        // therefore runs after onCreate returns, and any exception it throws is discarded by the
        // scope's handler.
        appScope.launch(Dispatchers.Main) {
            WeatherHolder.addDefaultCity()
        }
        NetSpeedHolder.init(this)
    }
    
    
    companion object {
        /**
         * Both preference properties open the same package-named file on first access.
         */
        val dataSaverPreferences: DataSaverPreferences by lazy { this.createDataSaverPreferences() }
        val sp: SharedPreferences by lazy { createSharedPreferences() }
        
        /**
         * SupervisorJob stops one failed child from cancelling the others, and the empty handler
         * drops uncaught exceptions. Work defaults to the IO dispatcher unless a launch overrides
         * it, as reg() does.
         */
        val appScope: CoroutineScope by lazy {
            CoroutineScope(SupervisorJob() + CoroutineExceptionHandler { _, _ -> } + Dispatchers.IO)
        }
        
        private const val TAG = "KApplication"
        
        lateinit var instance: KApplication
            private set
    }
}
