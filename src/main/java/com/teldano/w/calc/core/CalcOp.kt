/*
 * Operator symbols that Fraction.fractionOp matches to pick its arithmetic.
 */
package com.teldano.w.calc.core

object CalcOp {
    const val add = "+"
    const val sub = "-"
    const val mul = "×"
    const val div = "÷"
}
