/*
 * Packs the positions of each indicator into one flat IntArray, three slots per indicator, in
 * start, center, end order. setData writes all three slots, and the getters read them back at
 * index * 3 plus an offset.
 */
package io.solbevel.solution.compose.custom.views.pager_indicator

@JvmInline
internal value class IndicatorsInfo(val data: IntArray) {
    fun getIndicatorStart(index: Int): Int {
        return data[index * 3]
    }

    /**
     * The fallback receives the flat array index, not the indicator index, and it also covers
     * negative indexes.
     */
    fun getIndicatorStartOrElse(index: Int, defaultValue: (Int) -> Int): Int {
        val i = index * 3
        return if (i in 0..data.lastIndex) {
            data[i]
        } else defaultValue.invoke(i)

    }

    fun getIndicatorCenter(index: Int): Int {
        return data[index * 3 + 1]
    }

    fun getIndicatorCenterOrElse(index: Int, defaultValue: (Int) -> Int): Int {
        val i = index * 3 + 1
        return if (i in 0..data.lastIndex) {
            data[i]
        } else defaultValue.invoke(i)

    }

    fun getIndicatorEnd(index: Int): Int {
        return data[index * 3 + 2]
    }

    fun getIndicatorEndOrElse(index: Int, defaultValue: (Int) -> Int): Int {
        val i = index * 3 + 2
        return if (i in 0..data.lastIndex) {
            data[i]
        } else defaultValue.invoke(i)

    }

    fun getIndicatorSize(index: Int): Int {
        return getIndicatorEnd(index) - getIndicatorStart(index)
    }

    fun setData(index: Int, start: Int, end: Int) {
        val i = index * 3
        data[i] = start
        // Center is the truncated integer midpoint, so start 10 and end 25 give 17.
        data[i + 1] = (start + end) / 2
        data[i + 2] = end
    }
}
