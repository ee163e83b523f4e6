/*
 * String helpers for showing numbers: one groups the integer part with a separator and can trim
 * trailing zeros from the fraction, and the other turns an exception into text with its stack
 * trace.
 */
package com.teldano.w.pages.calc.comm

fun String.formatNumber(
    addSplitChar: String = ",",
    splitLength: Int = 3,
    isAddLeadingZero: Boolean = false,
    formatDecimal: Boolean = false,
    formatInteger: Boolean = true
): String {
    // 错误信息不做格式化
    if (this.length >= 3 && this.substring(0, 3) == "Err") {
        return this
    }
    val num = StringBuilder(this)
    val decimal: StringBuilder
    // 分整数和小数部分
    if (this.indexOf('.') == -1) {
        decimal = StringBuilder()
    } else {
        // Only the parts before and after the first dot are kept.
        val group = num.split('.')
        num.clear()
        num.append(group[0])
        decimal = StringBuilder(group[1]).apply {
            insert(0, '.')
        }
    }
    if (formatInteger) {
        var offset = 0
        // 插入千分隔符
        if (num.length > splitLength) {
            var i = 1
            if (num[0] == '-') {
                i ++
            }
            // Separators go in from the right so that earlier positions don't shift, and starting
            // at i keeps a separator off the front and away from a minus sign; for example,
            // "-1234567" gets commas at 5 and then at 2, giving "-1,234,567".
            for (j in num.length - splitLength downTo i step splitLength) {
                num.insert(j, addSplitChar)
                offset++
            }
        }

        // 补齐至splitLength位
        if (isAddLeadingZero && (num.length - offset) % splitLength != 0) {
            for (j in 0 until splitLength - (num.length - offset) % splitLength) {
                num.insert(0, '0')
            }
        }
    }

    if (formatDecimal) {
        // 去小数部分无用的0
        if (decimal.isNotEmpty()) {
            // 去无用的0
            while (decimal.last() == '0') {
                decimal.deleteCharAt(decimal.lastIndex)
            }
            // 去独立的.
            if (decimal.length == 1) {
                decimal.deleteCharAt(0)
            }
        }
    }
    return num.append(decimal).toString()
}

// 异常转字符串(用于报错)
fun Exception.exceptionToString(): String {
    val s = StringBuilder(message ?: "")
    stackTrace.forEach {
        s.append('\n')
        s.append(it.toString())
    }
    return s.toString()
}
