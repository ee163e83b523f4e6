package com.teldano.w.pages.netSpeed.util

import android.content.Context
import android.telephony.SignalStrength
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

/**
 * Signal strength and data network of each SIM.
 */
object SignalStrengthsHandler {

    interface SignalStatusListener {
        fun updateSim1(subId: Int, signalStrength: SignalStrength, str: String)
        fun updateSim2(subId: Int, signalStrength: SignalStrength, str: String)
    }

    /** The data network type (TelephonyManager.NETWORK_TYPE_*) of a subscription. */
    fun getNetType(ctx: Context, subId: Int): Int = try {
        val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        tm.createForSubscriptionId(subId).dataNetworkType
    } catch (e: Exception) {
        TelephonyManager.NETWORK_TYPE_UNKNOWN
    }

    fun getSignalStrengthsLevel(s: SignalStrength): Int = s.level

    fun getSignalStrengthsDbm(s: SignalStrength): Int =
        s.cellSignalStrengths.firstOrNull()?.dbm ?: 0

    /** The default data subscription, -1 when there is none. */
    fun getDefalutDataID(ctx: Context): Int = SubscriptionManager.getDefaultDataSubscriptionId()
}
