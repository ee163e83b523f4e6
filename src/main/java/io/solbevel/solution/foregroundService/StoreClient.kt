/*
 * Keeps one shared client that starts and binds StoreControlService, then forwards upload and
 * download calls to the service it receives on connection. If a notification and id are set first,
 * bindService passes both as intent extras and uses startForegroundService on Android O and later;
 * otherwise it uses a plain startService. The intent built in bindService is kept so unbindService
 * can unbind and stop the same service, and serviceBound gates that step. Upload and download
 * calls made before the connection arrives do nothing.
 */
package io.solbevel.solution.foregroundService

import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.util.Log

class StoreClient {

    /**
     * Set from bindService's result and again in onServiceConnected, and read by unbindService.
     */
    @Volatile
    private var serviceBound = false
    private var controlService: StoreControlService? = null

    private lateinit var mServiceStartIntent: Intent


    private var foregroundServiceNotification: Notification? = null
    /**
     * Stays -1 until setForegroundService is called, and is only sent when a notification is also
     * set.
     */
    private var foregroundServiceNotificationId = -1

    fun setForegroundService(
        notification: Notification,
        id: Int
    ) {
        foregroundServiceNotification = notification
        foregroundServiceNotificationId = id
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // Only a StoreServiceBinder yields a service; any other binder leaves controlService
            // unchanged.
            if (binder is StoreServiceBinder) {

                controlService =
                    binder.getService()?.get()
                serviceBound = true
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {

        }
    }

    companion object {

        private var instance: StoreClient? = null

        /**
         * Synchronized so that concurrent first calls create a single instance.
         */
        @Synchronized
        fun getInstance(): StoreClient {
            if (instance == null) {
                instance = StoreClient()
            }
            return instance!!
        }

        private val SERVICE_NAME =
            StoreControlService::class.java.name
    }

    fun bindService(context: Context) {


        mServiceStartIntent = Intent()

        mServiceStartIntent.setClassName(context, SERVICE_NAME)

        var comp: ComponentName? = null

        // The service only calls startForeground when it finds the notification extra, so without
        // a notification the plain start path is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            foregroundServiceNotification != null
        ) {
            Log.d("TAG", "startForegroundService")
            mServiceStartIntent.putExtra(
                StoreControlService.FOREGROUND_SERVICE_NOTIFICATION,
                foregroundServiceNotification
            )

            mServiceStartIntent.putExtra(
                StoreControlService.FOREGROUND_SERVICE_NOTIFICATION_ID,
                foregroundServiceNotificationId
            )

            // 允许指定前台服务的id
            comp = context.startForegroundService(mServiceStartIntent)
        } else {
            Log.d("TAG", "startService")
            // An IllegalStateException from startService, as when background starts are refused,
            // leaves comp null and leads to the exception below.
            try {
                comp = context.startService(mServiceStartIntent)
            } catch (ignore: IllegalStateException) {
            }
        }


        // startService returns null when the service cannot be found, so binding is not attempted
        // then.
        if (comp == null) {
            throw RuntimeException(
                "cannot start service $SERVICE_NAME"
            )
        }

        Log.d("TAG", "bindService")
        // Bound as soon as the bind is accepted, so an unbind before the connection still unbinds.
        serviceBound = context.bindService(
            mServiceStartIntent,
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
    }

    fun unbindService(context: Context) {
        // Does nothing unless bound. If unbindService throws, stopService is skipped and
        // serviceBound stays true.
        if (serviceBound) {
            try {
                context.unbindService(serviceConnection)
                context.stopService(mServiceStartIntent)
                serviceBound = false
            } catch (ignore: IllegalArgumentException) {
            }
        }
    }

    /**
     * Does nothing until onServiceConnected has stored a service.
     */
    fun uploadFile() {
        controlService?.uploadFile()
    }

    fun downloadFile() {
        controlService?.downloadFile()
    }


}
