/*
 * Carries a fraction result as display strings, with the decimal text and the raw operands that
 * produced it.
 */
package com.teldano.w.calc.core

import java.io.Serializable

data class FractionCalculatorBean(
    var fenInteger: String = "",
    var fenZi: String = "",
    var fenMu: String = "",
    // 计算小数结果
    var dotNumResult: String = "",
    // 原始信息(一整行)
    var originInfo: OriginInfo = OriginInfo()
) : Serializable {
    /**
     * The seven strings passed to fractionOp, in call order.
     */
    data class OriginInfo(
        var i1: String = "",
        var zi1: String = "",
        var mu1: String = "",
        var op: String = "",
        var i2: String = "",
        var zi2: String = "",
        var mu2: String = ""
    ) : Serializable
}
