/*
 * Gathers the small conversions and device lookups the speed test uses: rounding, unit text,
 * device model and maker, local IPv4 address, operator name, mobile network generation and time
 * formatting. The companion's shared instance lets static-style helpers, such as the two-place
 * rounding, reuse the instance methods. The IP and current-network lookups catch exceptions and
 * fall back to an empty string or UNKNOWN instead of throwing.
 */
package com.teldano.w.pages.netSpeed.util

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import com.teldano.w.pages.netSpeed.bean.HistoryData
import com.teldano.w.pages.netSpeed.dashboard.UUDashPointer
import io.solbevel.solution.logger.Logger
import java.math.BigDecimal
import java.net.Inet4Address
import java.net.NetworkInterface
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

/**
 * Helpers of the speed test: unit conversion, rounding, device and network facts.
 */
class Tools {
    companion object {
        @JvmField
        val instance = Tools()

        /** Rounds to 2 places, HALF_UP. */
        fun Number2(d: Double): Double = instance.toScaleBitDouble(d, 2)

        /** Kbit/s as text in the unit "Mbps", "MB/s" or "KB/s". */
        fun formateKbpsToTarget(kbps: String, targetType: String): String =
            UUDashPointer.formateKbpsToTarget(kbps, targetType)

        /** A failed run: its reason is in share_url. */
        fun initErrorLog(h: HistoryData) {
            Logger.e("speed test failed: ${h.share_url}")
        }
    }

    val deviceModel: String get() = Build.MODEL ?: ""

    val deviceManufacturer: String get() = Build.MANUFACTURER ?: ""

    /** The share of users "beaten" on the result page: a made-up 80..98 %. */
    val biLiRandom: Int get() = Random.nextInt(80, 99)

    /**
     * The double goes through BigDecimal and is scaled to b places with half-up rounding: 2.125
     * with b = 2 gives 2.13, and -2.125 gives -2.13.
     */
    fun toScaleBitDouble(f: Double, b: Int): Double =
        BigDecimal(f).setScale(b, BigDecimal.ROUND_HALF_UP).toDouble()

    /**
     * Tries the Wi-Fi connection's address first, then the first non-loopback IPv4 address of any
     * interface. It returns an empty string when neither is found or a lookup throws.
     */
    fun getLocalIpAddress(ctx: Context): String {
        try {
            val wifi = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            val ip = wifi?.connectionInfo?.ipAddress ?: 0
            // A zero address, including the case where WifiManager or its connection info is
            // missing, falls through to the interface scan.
            if (ip != 0) {
                // Octets are read from the low byte upward, so 0x0101A8C0 prints as 192.168.1.1.
                return "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
            }
            // Interfaces and their addresses are taken in the order the system lists them, and the
            // first match wins. IPv6 and loopback addresses are skipped.
            for (nif in NetworkInterface.getNetworkInterfaces()) {
                for (address in nif.inetAddresses) {
                    if (!address.isLoopbackAddress && address is Inet4Address) return address.hostAddress ?: ""
                }
            }
        } catch (e: Exception) {
            Logger.d(e)
        }
        return ""
    }

    fun getOperationInfo(ctx: Context): String {
        val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val name = tm?.simOperatorName.takeUnless { it.isNullOrBlank() } ?: tm?.networkOperatorName
        return if (name.isNullOrBlank()) "未知" else name
    }

    /**
     * Maps a TelephonyManager network type to its generation. Any type not listed,
     * NETWORK_TYPE_UNKNOWN among them, gives UNKNOWN.
     */
    fun getMobileNetType(type: Int): String = when (type) {
        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
        TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> "2G"

        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
        TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
        TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "3G"

        // IWLAN is grouped with LTE as 4G.
        TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> "4G"
        TelephonyManager.NETWORK_TYPE_NR -> "5G"
        else -> "UNKNOWN"
    }

    /** The generation of the current mobile data network. */
    fun getCurrentMobileNetType(ctx: Context): String {
        return try {
            val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Any exception from the lookup gives UNKNOWN instead of reaching the caller.
            getMobileNetType(tm.dataNetworkType)
        } catch (e: Exception) {
            "UNKNOWN"
        }
    }

    /**
     * A fresh formatter is built on each call, so callers on different threads share no
     * SimpleDateFormat state. The text uses the default time zone.
     */
    fun formatYearTime(t: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(t))

    /**
     * Keeps only the clock time, with milliseconds. In UTC, 3723004 gives 01:02:03.004.
     */
    fun formatSecondTime(t: Long): String = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(Date(t))
}
