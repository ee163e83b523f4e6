package com.teldano.w

import android.os.Process
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.solbevel.solution.logger.Logger
import kotlinx.coroutines.cancel

/**
 * Description: App变化监听类
 */
class AppLifecycleObserver : LifecycleObserver {

    //应用创建时的回调
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        Logger.d("App", "onCreate")
    }

    //应用进入前台的回调
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppShow() {
        Logger.d("App", "onAppShow")
        // Cleared on ON_START and set on ON_STOP, so a pause that ends without a stop leaves it
        // false.
        KApplication.instance.inBackground = false
    }

    //应用退到后台的回调
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppPause() {
        Logger.d("App", "onAppPause")
        KApplication.instance.inBackground = true

    }

    //应用关闭时调用的回调
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onAppClose() {
        Logger.d("App", "onAppClose")
        // The app scope is cancelled before the process is killed, so its coroutines stop first.
        KApplication.appScope.cancel()
        Process.killProcess(0)
    }

}
