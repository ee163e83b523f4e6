package com.teldano.w

object ChannelBus {
    /** Base of the events sent over the bus. */
    abstract class Events
}
