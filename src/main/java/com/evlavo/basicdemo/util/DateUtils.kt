package com.evlavo.basicdemo.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtils {

    /** A membership that ends 50 years or more from now counts as permanent. */
    private const val LONG_VIP_YEARS = 50

    /**
     * Whether a VIP expiry date (yyyy-MM-dd, a time may follow) is that of a permanent membership;
     * a blank or unreadable date is not.
     */
    fun isLongVip(vipExpireDate: String?): Boolean {
        if (vipExpireDate.isNullOrBlank() || vipExpireDate.length < 10) return false
        val expire = try {
            SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).apply { isLenient = false }
                .parse(vipExpireDate.substring(0, 10))
        } catch (e: ParseException) {
            return false
        } ?: return false
        val limit = Calendar.getInstance().apply { add(Calendar.YEAR, LONG_VIP_YEARS) }
        return !expire.before(limit.time)
    }
}
