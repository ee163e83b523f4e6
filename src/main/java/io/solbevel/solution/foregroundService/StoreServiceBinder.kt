package io.solbevel.solution.foregroundService

import android.os.Binder
import java.lang.ref.WeakReference

/**
 * The binder StoreControlService hands to a client in the same process: the service itself and the
 * token the binding activity passed.
 */
class StoreServiceBinder(service: StoreControlService) : Binder() {

    private val service = WeakReference(service)

    private var binderToken: String? = null

    fun getService(): WeakReference<StoreControlService>? = service

    fun setBinderToken(token: String?) {
        binderToken = token
    }
}
