package io.solbevel.solution.event.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * One event stream per event name; a post reaches whoever collects that stream at the time.
 */
class EventBusCore : ViewModel() {

    private val eventFlows = HashMap<String, MutableSharedFlow<Any>>()

    private fun getEventFlow(eventName: String): MutableSharedFlow<Any> =
        eventFlows.getOrPut(eventName) { MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE) }

    fun postEvent(eventName: String, value: Any, timeMillis: Long) {
        viewModelScope.launch {
            delay(timeMillis)
            getEventFlow(eventName).emit(value)
        }
    }
}
