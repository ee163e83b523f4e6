package io.solbevel.solution.event.post

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import io.solbevel.solution.event.core.EventBusCore
import io.solbevel.solution.viewModel.ApplicationScopeViewModelProvider

/**
 * 使用 Application Scope EventBus 全栈自动分发事件
 *
 * @param event 事件
 * @param delayTimeMillis 延迟发送时间
 */
inline fun <reified T> postEvent(event: T, delayTimeMillis: Long = 0L) =
    ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
        .postEvent(T::class.java.name, event!!, delayTimeMillis)

/**
 * 使用 指定 Scope EventBus 全栈自动分发事件
 *
 * See also [postEvent]
 */
inline fun <reified T> postEvent(
    scope: ViewModelStoreOwner,
    event: T,
    delayTimeMillis: Long = 0L
) {
    // Each scope owner has its own EventBusCore, so only observers of that scope receive this.
    // Events are keyed by T's class name, and a null event throws.
    ViewModelProvider(scope).get(EventBusCore::class.java).postEvent(
        T::class.java.name,
        event!!, delayTimeMillis
    )
}
