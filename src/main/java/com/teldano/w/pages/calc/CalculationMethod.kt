/*
 * Loan kinds: commercial, provident fund, combined, with full and short labels.
 */
package com.teldano.w.pages.calc

enum class CalculationMethod(val fullDes: String, val shortDes: String) {
    Business("商业贷款", "商业"),
    Hof("公积金贷款", "公积金"),
    Combine("组合贷款", "组合贷")
}
