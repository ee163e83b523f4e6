/*
 * Tests AutoCalc, the expression evaluator, by passing expression strings to calc and then reading
 * the success flag, which describes only the latest call. The cases cover precedence, the symbol
 * tokens, degree and radian trigonometry, rounding by numberScale, and input errors that come back
 * as "Err…" strings. They also cover the helpers that classify operators, and Fraction arithmetic
 * whose decimal is computed through the same evaluator.
 */
package com.teldano.w.calc.core

import com.teldano.w.calc.core.autoCalc.AutoCalc
import com.teldano.w.calc.core.autoCalc.AutoCalcException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The evaluator as CalcVM and Fraction call it: calc, then isLastSuccess / getLastException. */
@RunWith(RobolectricTestRunner::class)
class AutoCalcTest {
    /**
     * JUnit builds a new instance for each test method, so setUseDegree and numberScale changes
     * never carry into another test.
     */
    private val calc = AutoCalc()

    /**
     * Fails with the expression and its result in the message when calc reports failure; otherwise
     * returns the result for comparison.
     */
    private fun ok(expr: String): String {
        val r = calc.calc(expr)
        assertTrue("$expr -> $r", calc.isLastSuccess())
        return r
    }

    @Test
    fun precedenceUnaryMinusAndTheKeysTokens() {
        assertEquals("14", ok("2+3×4"))
        assertEquals("20", ok("(2+3)×4"))
        // Unary minus binds looser than ^, giving -(2^2).
        assertEquals("-4", ok("-2^2"))
        // Power is right-associative: 2^(3^2) = 2^9 = 512, whereas (2^3)^2 would be 64.
        assertEquals("512", ok("2^3^2"))
        assertEquals("-7", ok("2×-3-1"))
        // Gives "0.3" rather than the binary-double sum 0.30000000000000004, so results are
        // rounded to the scale and trailing zeros are dropped.
        assertEquals("0.3", ok("0.1+0.2"))
        assertEquals("2.5", ok("5÷2"))
        assertEquals("0.25", ok("1/4"))
        assertEquals("0.5", ok("50%"))
        assertEquals("120", ok("5!"))
        assertEquals("3", ok("\u221A9"))
        assertEquals("-3", ok("\u221B(-27)"))
        assertEquals("2", ok("lg(100)"))
        // ln gives 1, so this token stands for Euler's number.
        assertEquals("1", ok("ln(\u0435)"))
        // With the default 10 decimals, 6.28318530717… rounds up to 6.2831853072.
        assertEquals("6.2831853072", ok("2\u03C0"))
        assertEquals("21", ok("3(4+3"))  // implicit ×, the open "(" closed at the end
        assertEquals("5", ok("5"))      // CalcVM logs nothing when the result equals the input
    }

    @Test
    fun degreesByDefaultThenRadians() {
        assertEquals("0.5", ok("sin(30)"))
        assertEquals("0", ok("cos(90)"))
        assertEquals("60", ok("arccos(0.5)"))
        // Later calls on this instance take angles in radians.
        calc.setUseDegree(false)
        assertEquals("1", ok("sin(\u03C0÷2)"))
        // π/4 = 0.785398163397… rounds to 10 places.
        assertEquals("0.7853981634", ok("arctan(1)"))
    }

    @Test
    fun decimalsFollowNumberScale() {
        assertEquals("0.3333333333", ok("1÷3"))
        // 2÷3 = 0.666… becomes 0.67, so it rounds up rather than truncating.
        calc.numberScale = 2
        assertEquals("0.67", ok("2÷3"))
    }

    @Test
    fun anInputErrorIsReportedNotThrown() {
        // An unclosed "(" is accepted (see "3(4+3"), but an extra ")" is an error, and "," is not
        // a decimal separator.
        for (bad in listOf("1÷0", "\u221A(-4)", "lg(0)", "tan(90)", "arcsin(2)", "2.5!", "2+", "1,5", "(1))")) {
            val r = calc.calc(bad)
            assertFalse(bad, calc.isLastSuccess())
            assertTrue(bad, r.startsWith("Err"))
            assertTrue(bad, calc.getLastException() is AutoCalcException)
        }
        // Empty input returns an empty string instead of "Err…", yet it still counts as a failure.
        assertEquals("", calc.calc(""))
        assertFalse(calc.isLastSuccess())
    }

    @Test
    fun operatorKindsTheViewModelChecks() {
        assertTrue(calc.testIsNumber("-12.5"))
        assertFalse(calc.testIsNumber("1+2"))
        // The second argument narrows which operators count: '!' passes with 1 but not with 2.
        assertTrue(calc.isOperator('×', 2) && calc.isOperator('\u221A', 0) && calc.isOperator('!', 1))
        assertFalse(calc.isOperator('!', 2))
        assertTrue(calc.isOperatorOrParentheses(')'))
    }

    @Test
    fun fractionArithmeticAndItsDecimal() {
        // Prints the result as "fenInteger fenZi/fenMu = decimal"; a blank part prints as nothing,
        // hence the leading space in " 5/6".
        fun op(i1: String, z1: String, m1: String, op: String, i2: String, z2: String, m2: String): String {
            val b = Fraction.fractionOp(i1, z1, m1, op, i2, z2, m2)
            b.dotNumResult = Fraction.calcDotNum(calc, b)
            return "${b.fenInteger} ${b.fenZi}/${b.fenMu} = ${b.dotNumResult}"
        }
        assertEquals(" 5/6 = 0.8333333333", op("", "1", "2", CalcOp.add, "", "1", "3"))
        // The sign of -1/6 is carried by fenInteger as "-", while the numerator stays 1.
        assertEquals("- 1/6 = -0.1666666667", op("", "1", "3", CalcOp.sub, "", "1", "2"))
        assertEquals("-2 1/3 = -2.3333333333", op("-1", "1", "3", CalcOp.sub, "1", "", ""))
        // 3/4 × 2 = 6/4, which is reduced and split into the mixed number 1 1/2.
        assertEquals("1 1/2 = 1.5", op("", "3", "4", CalcOp.mul, "2", "", ""))
        assertEquals(" 2/3 = 0.6666666667", op("", "1", "2", CalcOp.div, "", "3", "4"))
        // With no operator, 6/2 reduces to the whole number 3, leaving fenZi and fenMu empty.
        assertEquals("3 / = 3", op("", "6", "2", "", "", "", ""))
    }
}
