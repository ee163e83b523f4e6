package com.teldano.w.pages.netSpeed.util

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

/**
 * Signal strength and data network of each SIM.
 */
object SignalStrengthsHandler {

    interface SignalStatusListener {
        fun updateSim1(subId: Int, signalStrength: SignalStrength, carrier: String)
        fun updateSim2(subId: Int, signalStrength: SignalStrength, carrier: String)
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

    /**
     * Listens to the signal of each active SIM: slot 0 reports to updateSim1, the other to
     * updateSim2, with the carrier name. Needs READ_PHONE_STATE; without it nothing is reported.
     */
    @Suppress("DEPRECATION")
    fun start(ctx: Context, listener: SignalStatusListener) {
        try {
            val sm = ctx.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
            val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            sm.activeSubscriptionInfoList?.forEach { info ->
                val subId = info.subscriptionId
                val carrier = info.carrierName?.toString() ?: ""
                tm.createForSubscriptionId(subId).listen(object : PhoneStateListener() {
                    override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
                        if (info.simSlotIndex == 0) listener.updateSim1(subId, signalStrength, carrier)
                        else listener.updateSim2(subId, signalStrength, carrier)
                    }
                }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
            }
        } catch (e: SecurityException) {
            // READ_PHONE_STATE not granted: the SIMs stay inactive
        }
    }

    /** The default data subscription, -1 when there is none. */
    fun getDefalutDataID(ctx: Context): Int = SubscriptionManager.getDefaultDataSubscriptionId()
}
