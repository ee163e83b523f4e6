package com.teldano.w.calc.core

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A number as the RMB uppercase amount (人民币大写), rounded to 分: "1005.3" gives
 * "壹仟零伍元叁角", "0" gives "零元整", "-2" gives "负贰元整".
 */
object ConvertUpMoney {
    private val DIGITS = "零壹贰叁肆伍陆柒捌玖"
    private val UNITS = arrayOf("", "拾", "佰", "仟")
    private val SECTIONS = arrayOf("", "万", "亿", "万")

    // 仟万亿 is the largest unit, so the integer part has at most 16 digits
    private const val MAX_INTEGER_DIGITS = 16

    fun toChinese(s: String): String {
        val amount = s.trim().toBigDecimalOrNull() ?: return "不是有效的数字，无法转换"
        val rounded = amount.abs().setScale(2, RoundingMode.HALF_UP)
        val integer = rounded.toBigInteger().toString()
        if (integer.length > MAX_INTEGER_DIGITS) return "数值过大，无法转换"
        val cents = rounded.subtract(BigDecimal(integer)).movePointRight(2).toInt()
        val jiao = cents / 10
        val fen = cents % 10

        val sb = StringBuilder()
        if (amount.signum() < 0 && rounded.signum() != 0) sb.append("负")
        if (integer != "0") {
            var zero = false
            for ((k, ch) in integer.withIndex()) {
                val p = integer.length - 1 - k
                val d = ch - '0'
                if (d == 0) {
                    zero = true
                } else {
                    if (zero) sb.append('零')
                    sb.append(DIGITS[d]).append(UNITS[p % 4])
                    zero = false
                }
                // a section unit follows when the section, or for 亿 the 万亿 above it, has digits
                if (p % 4 == 0 && p > 0) {
                    val from = maxOf(0, integer.length - p - (if (p == 8) 8 else 4))
                    if (integer.substring(from, integer.length - p).any { it != '0' }) {
                        sb.append(SECTIONS[p / 4])
                    }
                }
            }
            sb.append('元')
        }
        if (jiao == 0 && fen == 0) {
            if (integer == "0") sb.append("零元")
            sb.append('整')
        } else {
            if (jiao != 0) sb.append(DIGITS[jiao]).append('角')
            else if (integer != "0") sb.append('零')
            if (fen != 0) sb.append(DIGITS[fen]).append('分')
        }
        return sb.toString()
    }
}
