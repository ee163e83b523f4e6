/*
 * Money helpers: arithmetic that delegates to BigDecimalHelper and keeps six truncated decimals by
 * default, plus a formatter for display.
 */
package com.teldano.w.pages.calc.comm

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

fun Double.moneyAdd(other: Double, scale: Int = 6): Double {
    return BigDecimalHelper.add(this, other, scale)
}

fun Double.moneySub(other: Double, scale: Int = 6): Double {
    return BigDecimalHelper.sub(this, other, scale)
}

fun Double.moneyMul(other: Double, scale: Int = 6): Double {
    return BigDecimalHelper.mul(this, other, scale)
}

fun Double.moneyDiv(other: Double, scale: Int = 6): Double {
    return BigDecimalHelper.div(this, other, scale)
}

//精度重置
fun Double.moneyStr(): String {
    // US symbols make the separator a dot so that BigDecimal can parse the text; for example, 2.5
    // formats as "2.50" and then becomes "2.5", and 100.0 becomes "100" without exponent form.
    var str = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(this)
    str = BigDecimal(str).stripTrailingZeros().toPlainString()
    return str
}
