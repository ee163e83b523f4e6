/*
 * Lists the loan inputs a page can ask for. Each has a display label, an allowed min to max range
 * and the unit shown beside the value.
 */
package com.teldano.w.pages.calc

/**
 * 输入内容枚举
 *
 * @param min 最小值
 * @param max 最大值
 */
internal enum class ThisInputEnum(val des: String, val min: Float, val max: Float, val unitName: String) {
	HafMoney(des = "公积金贷款", min = 0.1f, max = 90_0000f, unitName = "万元"),
	HafRate(des = "公积金利率", min = 0.1f, max = 20f, unitName = "利率(%)"),
	BusinessMoney(des = "商业贷款", min = 0.1f, max = 90_0000f, unitName = "万元"),
	BusinessRate(des = "商业贷款利率", min = 0.1f, max = 20f, unitName = "利率(%)"),
	BusinessDiscount(des = "贷款利率折扣", min = 0f, max = 3f, unitName = "利率折扣(倍)"),
	LPRPlus(des = "基点", min = 0f, max = 2_0000f, unitName = "基点(‰)");
}
