/*
 * Declares the events this package posts on ChannelBus; ShowHistory carries a single Int.
 */
package com.teldano.w.pages.meause6

import com.teldano.w.ChannelBus

sealed class CalcEvent : ChannelBus.Events() {
    class ShowHistory(val t: Int) : CalcEvent()//显示历史记录
}
