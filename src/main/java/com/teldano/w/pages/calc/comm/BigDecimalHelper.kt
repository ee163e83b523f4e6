/*
 * Adds, subtracts, multiplies and divides doubles through BigDecimal, then cuts each result to a
 * fixed number of decimal places by truncating toward zero rather than rounding.
 */
package com.teldano.w.pages.calc.comm

import java.math.BigDecimal

object BigDecimalHelper {
    const val DECIMAL_POINT_NUMBER = 4  //number after point

    //精确加法
    @JvmStatic
    fun add(d1: Double, d2: Double, decimalPoint: Int = DECIMAL_POINT_NUMBER): Double {
        return BigDecimal.valueOf(d1).add(BigDecimal.valueOf(d2)).setScale(decimalPoint, BigDecimal.ROUND_DOWN).toDouble()
    }

    //精确减法
    @JvmStatic
    fun sub(d1: Double, d2: Double, decimalPoint: Int = DECIMAL_POINT_NUMBER): Double {
        return BigDecimal.valueOf(d1).subtract(BigDecimal.valueOf(d2)).setScale(decimalPoint, BigDecimal.ROUND_DOWN).toDouble()
    }

    //精确乘法
    @JvmStatic
    fun mul(d1: Double, d2: Double, decimalPoint: Int = DECIMAL_POINT_NUMBER): Double {
        return BigDecimal.valueOf(d1).multiply(BigDecimal.valueOf(d2)).setScale(decimalPoint, BigDecimal.ROUND_DOWN).toDouble()
    }

    //精确除法
    @JvmStatic
    fun div(d1: Double, d2: Double, decimalPoint: Int = DECIMAL_POINT_NUMBER): Double {
        // divide gets the scale and rounding mode directly, so a non-terminating quotient such as
        // 1.0/3.0 gives 0.3333 instead of throwing; a zero divisor still throws
        // ArithmeticException.
        return BigDecimal.valueOf(d1).divide(BigDecimal.valueOf(d2), decimalPoint, BigDecimal.ROUND_DOWN).setScale(decimalPoint, BigDecimal.ROUND_DOWN).toDouble()
    }
}
