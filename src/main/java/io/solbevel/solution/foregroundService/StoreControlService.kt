/*
 * Runs as a lifecycle-aware service that hands a StoreServiceBinder to binding clients. On Android
 * O and later, when started with a notification extra, it briefly enters the foreground. The
 * binder is created in onCreate and dropped in onDestroy, and uploadFile and downloadFile are the
 * calls StoreClient forwards to.
 */
package io.solbevel.solution.foregroundService

import android.app.Notification
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.lifecycle.LifecycleService

class StoreControlService : LifecycleService() {


    companion object {
        /**
         * These are the intent extra keys that StoreClient writes in bindService.
         */
        val FOREGROUND_SERVICE_NOTIFICATION_ID =
            "StoreControlService.FOREGROUND_SERVICE_NOTIFICATION_ID"

        val FOREGROUND_SERVICE_NOTIFICATION =
            "StoreControlService.FOREGROUND_SERVICE_NOTIFICATION"
    }


    private var storeServiceBinder: StoreServiceBinder? = null

    override fun onCreate() {
        super.onCreate()
        storeServiceBinder = StoreServiceBinder(this)
    }

    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        // The token is null when the binding intent has no activityToken extra, as with the intent
        // StoreClient builds.
        storeServiceBinder?.setBinderToken(
            intent.getStringExtra("activityToken")
        )
        return storeServiceBinder
    }

    @Suppress("DEPRECATION")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // If we get killed, after returning from here, restart
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notification = intent?.getParcelableExtra<Notification?>(
                FOREGROUND_SERVICE_NOTIFICATION
            )
            // After a sticky restart the intent can be null, and then no foreground call happens.
            if (null != notification) {

                startForeground(
                    intent!!.getIntExtra(
                        FOREGROUND_SERVICE_NOTIFICATION_ID,
                        1
                    ),
                    notification
                )

                // The startForeground call meets the requirement that startForegroundService
                // places on the service. Passing true then removes the notification as the
                // foreground state ends.
                stopForeground(true)
            }

        }
        return START_STICKY
    }


    override fun onDestroy() {

        storeServiceBinder?.let {
            storeServiceBinder = null
        }
        super.onDestroy()
    }

    fun uploadFile() {

    }

    fun downloadFile() {

    }

}
