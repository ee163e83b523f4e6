package com.teldano.w.weight.selectcity

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

/** A city of the A–Z list; tagIndex is the upper-case initial of its pinyin, "#" for anything else. */
class CityModel(val areaCode: String, val city: String) {
    val pinyin: String = city.map { c ->
        PinyinHelper.toHanyuPinyinStringArray(c, pinyinFormat)?.firstOrNull() ?: c.toString()
    }.joinToString("")

    val tagIndex: String = pinyin.firstOrNull()?.uppercaseChar()?.takeIf { it in 'A'..'Z' }?.toString() ?: "#"
}

private val pinyinFormat = HanyuPinyinOutputFormat().apply {
    caseType = HanyuPinyinCaseType.LOWERCASE
    toneType = HanyuPinyinToneType.WITHOUT_TONE
}

/** Sorts in place: by tag ("#" last), then by pinyin. */
fun sortCity(list: MutableList<CityModel>) {
    list.sortWith(compareBy<CityModel>({ it.tagIndex == "#" }, { it.tagIndex }, { it.pinyin }))
}

/** Index of the first city under [tag], or -1. */
fun List<CityModel>.getPositionByTag(tag: String): Int = indexOfFirst { it.tagIndex == tag }
