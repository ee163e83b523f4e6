/*
 * Events sent over ChannelBus; ShowHistory carries a single integer t.
 */
package com.teldano.w.pages.com

import com.teldano.w.ChannelBus

sealed class CalcEvent : ChannelBus.Events() {
    class ShowHistory(val t: Int) : CalcEvent()
}
