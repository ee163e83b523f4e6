package com.teldano.w.calc.core.autoCalc

/**
 * An error in what was typed (syntax, division by zero, a value out of a function's domain).
 * CalcVM shows these as the result only; any other exception from AutoCalc is a fault and is
 * shown with its stack trace.
 */
class AutoCalcException(message: String?) : Exception(message)
