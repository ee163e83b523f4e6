/*
 * Checks the amount-to-Chinese-capitals converter and the Morse coder against fixed pairs of input
 * and output. The money cases cover zero, runs of zeros inside and across the 万 and 亿 groups, a
 * sign, a third decimal rounded up into the fen, a non-numeric string and a value too large.
 */
package com.teldano.w.calc.core

import com.teldano.w.convert.MorseCoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ConvertTest {
    @Test
    fun rmbUppercase() {
        assertEquals("零元整", ConvertUpMoney.toChinese("0"))
        assertEquals("壹仟零伍元叁角", ConvertUpMoney.toChinese("1005.3"))
        assertEquals("壹万零壹拾元零伍分", ConvertUpMoney.toChinese("10010.05"))
        assertEquals("壹亿零壹元整", ConvertUpMoney.toChinese("100000001"))
        assertEquals("壹佰万零壹佰元整", ConvertUpMoney.toChinese("1000100"))
        assertEquals("壹万亿元整", ConvertUpMoney.toChinese("1000000000000"))
        assertEquals("负贰元整", ConvertUpMoney.toChinese("-2"))
        assertEquals("叁分", ConvertUpMoney.toChinese("0.025"))
        assertEquals("不是有效的数字，无法转换", ConvertUpMoney.toChinese("Error: 除数不能为0"))
        // One followed by sixteen zeros, 10^16, is already too large to convert.
        assertEquals("数值过大，无法转换", ConvertUpMoney.toChinese("1" + "0".repeat(16)))
    }

    @Test
    fun morseEncodeDecode() {
        val coder = MorseCoder()
        assertEquals(".... .. / ... --- ...", coder.encode("Hi sos"))
        assertEquals("HI SOS", coder.decode(".... .. / ... --- ..."))
        // A single slash also parts letters, and a double slash parts words.
        assertEquals("HI 42", coder.decode("..../..//....-/..---"))
        assertThrows(IllegalArgumentException::class.java) { coder.encode("你好") }
        assertThrows(IllegalArgumentException::class.java) { coder.decode("......") }
    }
}
