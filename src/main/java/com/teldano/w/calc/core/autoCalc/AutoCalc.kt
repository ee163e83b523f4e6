/*
 * Recursive-descent evaluator over BigDecimal. Parser walks the string with one index, and each
 * level hands down to the next tighter one: expr (+ -), term (× ÷ / and implied ×), unary (sign),
 * power (^), prefixed (√ ∛), postfix (% !), and primary (numbers, constants, groups, functions).
 * Sums, products, quotients and whole powers use DECIMAL128. Roots, trig, logs and fractional
 * powers go through double, so they carry only double precision. calc rounds the value to the
 * scale and records success or the exception, which callers read back afterwards.
 */
package com.teldano.w.calc.core.autoCalc

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

/**
 * Evaluates what the calculator keys write: digits and ".", + - × ÷ / ^, postfix % and !, prefix
 * √ ∛, sin( cos( tan( arcsin( arccos( arctan( lg( ln(, the constants π and е (Cyrillic), and
 * parentheses (those left open at the end are closed). A leading "-", or one after "(" or an
 * operator, is a unary minus; adjacent values multiply ("2π", "3(4)"). Angles are in degrees
 * until setUseDegree(false).
 *
 * calc never throws: a failure returns "Error: ..." and is kept in getLastException().
 */
class AutoCalc {
    /**
     * function reads this at each call, so a change applies from the next calc on.
     */
    private var useDegree = true
    /**
     * Keeps what the last calc left until resetLastSuccess clears it.
     */
    private var lastSuccess = false
    private var lastException: Exception? = null

    /** Decimal places of a result; 0 keeps DEFAULT_SCALE. Set from the settings (applyConfig). */
    var numberScale = 0

    fun setUseDegree(b: Boolean) {
        useDegree = b
    }

    fun isLastSuccess(): Boolean = lastSuccess

    fun resetLastSuccess() {
        lastSuccess = false
    }

    fun getLastException(): Exception? = lastException

    /** The whole string is one number: "12", "-0.5", "3.". */
    fun testIsNumber(s: String): Boolean = NUMBER.matches(s)

    /** kind 0: prefix (√ ∛), 1: postfix (% !), 2: binary (+ - × ÷ / ^). */
    fun isOperator(c: Char, kind: Int): Boolean = when (kind) {
        0 -> c in PREFIX
        1 -> c in POSTFIX
        2 -> c in BINARY
        else -> false
    }

    fun isOperatorOrParentheses(c: Char): Boolean =
        c in PREFIX || c in POSTFIX || c in BINARY || c == '(' || c == ')'

    /**
     * A plain decimal result ("0.5", "-12", no grouping, no exponent) rounded to numberScale
     * places (DEFAULT_SCALE when 0), trailing zeros dropped. Blank input gives "".
     */
    fun calc(expr: String): String {
        lastException = null
        return try {
            // Thrown so that blank input also ends with lastSuccess false and an exception
            // recorded, while the catch returns "" for it.
            if (expr.isBlank()) throw AutoCalcException("表达式为空")
            val v = Parser(expr).parseAll()
            // For example, 2÷3 rounds to 0.6666666667 with numberScale 0, and to 0.67 with
            // numberScale 2.
            val scale = if (numberScale > 0) numberScale else DEFAULT_SCALE
            val r = v.setScale(scale, RoundingMode.HALF_UP)
            lastSuccess = true
            // toPlainString keeps stripped results out of exponent form: 1000 strips to 1E+3 and
            // still prints as "1000". A value that rounds to zero, such as -0.00000000001, prints
            // as "0".
            if (r.signum() == 0) "0" else r.stripTrailingZeros().toPlainString()
        } catch (e: Exception) {
            lastSuccess = false
            // BigDecimal's own arithmetic errors (overflow, 0 to a negative power) are input errors
            lastException = if (e is ArithmeticException) AutoCalcException(e.message) else e
            if (expr.isBlank()) "" else "Error: " + (lastException?.message ?: "")
        }
    }

    private inner class Parser(val s: String) {
        /**
         * Index of the next unread character. Each parse method advances it past what it consumed,
         * and callers look at the next character with peek.
         */
        var i = 0

        fun parseAll(): BigDecimal {
            val v = expr()
            // Any text left after a complete expression is an error. In "2)", for example, the
            // stray ")" stops term and expr, and is reported here.
            if (i < s.length) throw AutoCalcException("表达式错误: " + s.substring(i))
            return v
        }

        private fun peek(): Char? = if (i < s.length) s[i] else null

        /**
         * A loop rather than recursion makes + and - associate to the left: 5-2-1 gives 2, not 4.
         */
        private fun expr(): BigDecimal {
            var v = term()
            while (true) {
                when (peek()) {
                    '+' -> { i++; v = v.add(term(), MC) }
                    '-' -> { i++; v = v.subtract(term(), MC) }
                    else -> return v
                }
            }
        }

        private fun term(): BigDecimal {
            var v = unary()
            while (true) {
                val c = peek() ?: return v
                when {
                    c == '×' -> { i++; v = v.multiply(unary(), MC) }
                    c == '÷' || c == '/' -> { i++; v = divide(v, unary()) }
                    // A character that starts a value, coming right after a value, means implied
                    // multiplication at the same rank as ×. So 2π works, 3(4) gives 12, and 2√9
                    // gives 6.
                    startsValue(c) -> v = v.multiply(unary(), MC)
                    else -> return v
                }
            }
        }

        /**
         * The sign binds more loosely than ^, so -2^2 gives -4. Because the exponent is also read
         * by unary, 2^-1 gives 0.5.
         */
        private fun unary(): BigDecimal = when (peek()) {
            '-' -> { i++; unary().negate() }
            '+' -> { i++; unary() }
            else -> power()
        }

        private fun power(): BigDecimal {
            val base = prefixed()
            if (peek() != '^') return base
            // The exponent is read by unary, which reaches power again, so ^ is right-associative:
            // 2^3^2 is 2^9, which is 512.
            i++
            return pow(base, unary())
        }

        /**
         * Unlike √, ∛ accepts negative operands, since Math.cbrt(-8) is -2.
         */
        private fun prefixed(): BigDecimal = when (peek()) {
            '\u221A' -> {
                i++
                val x = prefixed()
                if (x.signum() < 0) throw AutoCalcException("负数不能开平方")
                // This goes through double, so √2 keeps only about 16 significant digits.
                fromDouble(Math.sqrt(x.toDouble()))
            }
            '\u221B' -> { i++; fromDouble(Math.cbrt(prefixed().toDouble())) }
            else -> postfix()
        }

        private fun postfix(): BigDecimal {
            var v = primary()
            while (true) {
                // % and ! may repeat and apply from left to right: 5%% gives 0.0005, and 3!! is
                // 6!, which is 720.
                when (peek()) {
                    '%' -> { i++; v = v.divide(HUNDRED, MC) }
                    '!' -> { i++; v = factorial(v) }
                    else -> return v
                }
            }
        }

        private fun primary(): BigDecimal {
            val c = peek() ?: throw AutoCalcException("表达式不完整")
            // A leading point also starts a number, so .5 reads as 0.5.
            if (c.isDigit() || c == '.') return number()
            if (c == '\u03C0') { i++; return fromDouble(Math.PI) }
            if (c == '\u0435') { i++; return fromDouble(Math.E) }
            if (c == '(') { i++; return group() }
            // A function name counts only with its "(" directly after it, so "sin30" and "sin 30"
            // are errors.
            val f = FUNCTIONS.firstOrNull { s.startsWith("$it(", i) }
                ?: throw AutoCalcException("表达式错误: " + s.substring(i))
            // Skips the name and its "(". group then reads the argument and the closing ")".
            i += f.length + 1
            return function(f, group())
        }

        /** After "(": the inner expression and its ")", which may be left out at the end. */
        private fun group(): BigDecimal {
            val v = expr()
            // At the end of the input the ")" may be left out: "(2+3" gives 5, and "sin(30" gives
            // 0.5 in degrees. Any other character in its place, as in "(2x", is a mismatch.
            if (peek() == ')') i++ else if (i < s.length) throw AutoCalcException("括号不匹配")
            return v
        }

        private fun number(): BigDecimal {
            val start = i
            while (i < s.length && s[i].isDigit()) i++
            if (peek() == '.') {
                i++
                while (i < s.length && s[i].isDigit()) i++
            }
            val t = s.substring(start, i)
            // A lone "." and a second point, as in 1.2.3, are rejected. A trailing point is
            // allowed and dropped, so "3." reads as 3.
            if (t == "." || peek() == '.') throw AutoCalcException("数字格式错误")
            return BigDecimal(if (t.endsWith(".")) t.dropLast(1) else t)
        }

        /**
         * These are the characters that primary and prefixed accept as the start of a value. + and
         * - are left out, so 2-3 stays a subtraction and does not become 2×(-3).
         */
        private fun startsValue(c: Char): Boolean =
            c.isDigit() || c == '.' || c == '\u03C0' || c == '\u0435' || c == '(' || c in PREFIX ||
                    FUNCTIONS.any { s.startsWith("$it(", i) }
    }

    private fun divide(a: BigDecimal, b: BigDecimal): BigDecimal {
        if (b.signum() == 0) throw AutoCalcException("除数不能为0")
        // MC caps the quotient at 34 significant digits, so a non-terminating quotient such as 1÷3
        // is rounded and does not throw.
        return a.divide(b, MC)
    }

    private fun pow(base: BigDecimal, e: BigDecimal): BigDecimal {
        val n = e.stripTrailingZeros()
        // stripTrailingZeros makes 2.0 count as the whole number 2. Whole exponents up to 9999 in
        // size use BigDecimal.pow, so 2^10 is exactly 1024. Other exponents, such as 2^0.5 or
        // 2^10000, go through Math.pow in double, and the latter overflows to infinity.
        if (n.scale() <= 0 && n.abs() <= MAX_INT_POWER) {
            val k = n.toInt()
            // 0 to a negative whole power is reported as division by zero before BigDecimal.pow
            // gets to run.
            if (base.signum() == 0 && k < 0) throw AutoCalcException("除数不能为0")
            return base.pow(k, MC)
        }
        // A negative base with a fractional exponent gives NaN here, so (-8)^(1÷3) is reported as
        // out of domain.
        return fromDouble(Math.pow(base.toDouble(), e.toDouble()))
    }

    private fun factorial(v: BigDecimal): BigDecimal {
        val n = v.stripTrailingZeros()
        // After stripping, 5.0 counts as the whole number 5, while 2.5 and -1 are refused.
        if (n.signum() < 0 || n.scale() > 0) throw AutoCalcException("阶乘只能用于非负整数")
        // 1000! already has 2568 digits, and the cap keeps both the loop and the result bounded.
        if (n > MAX_FACTORIAL) throw AutoCalcException("数值过大")
        var r = BigDecimal.ONE
        // The multiplication is exact, with no MathContext. 0! and 1! skip the loop and stay 1.
        for (k in 2..n.toInt()) r = r.multiply(BigDecimal(k))
        return r
    }

    private fun function(name: String, x: BigDecimal): BigDecimal {
        val d = x.toDouble()
        // The conversion is applied to every input but is used only by sin, cos and tan. The log
        // and arc branches read d directly.
        val rad = if (useDegree) Math.toRadians(d) else d
        return when (name) {
            "sin" -> fromDouble(Math.sin(rad))
            "cos" -> fromDouble(Math.cos(rad))
            "tan" -> {
                // Math.tan of 90° converted to radians is a huge finite number, not infinity, so
                // degree inputs are checked exactly instead. 90 and -270 both leave a remainder of
                // size 90 when divided by 180, and both are refused. Radian input gets no such
                // check.
                if (useDegree && x.remainder(HALF_TURN).abs().compareTo(QUARTER_TURN) == 0) {
                    throw AutoCalcException("tan 在此无定义")
                }
                fromDouble(Math.tan(rad))
            }
            "lg", "ln" -> {
                // Math.log(0) would be -Infinity and read as too large, so zero and negatives are
                // refused here with their own message.
                if (x.signum() <= 0) throw AutoCalcException("对数的真数必须大于0")
                fromDouble(if (name == "lg") Math.log10(d) else Math.log(d))
            }
            else -> {
                val a = when (name) {
                    "arcsin" -> Math.asin(d)
                    "arccos" -> Math.acos(d)
                    else -> Math.atan(d)
                }
                // asin, acos and atan answer in radians, which degree mode turns into degrees:
                // arcsin(1) gives 90. arcsin(2) is NaN and is reported as out of domain.
                fromDouble(if (useDegree) Math.toDegrees(a) else a)
            }
        }
    }

    private fun fromDouble(d: Double): BigDecimal {
        // Every double result passes through here, so NaN and infinity are reported before
        // BigDecimal.valueOf, which throws NumberFormatException on them.
        if (d.isNaN()) throw AutoCalcException("超出定义域")
        if (d.isInfinite()) throw AutoCalcException("数值过大")
        // valueOf uses the double's shortest decimal string, so Math.PI becomes 3.141592653589793.
        return BigDecimal.valueOf(d)
    }

    companion object {
        /** Decimal places of a result while numberScale is 0. */
        const val DEFAULT_SCALE = 10

        /**
         * Gives 34 significant digits with half-even rounding. It is used by + - × ÷, % and whole
         * powers, but not by factorial.
         */
        private val MC = MathContext.DECIMAL128
        private val HUNDRED = BigDecimal(100)
        private val HALF_TURN = BigDecimal(180)
        private val QUARTER_TURN = BigDecimal(90)
        private val MAX_INT_POWER = BigDecimal(9999)
        private val MAX_FACTORIAL = BigDecimal(1000)
        /**
         * Matches the same forms that number() reads, plus an optional leading "-". "3." and ".5"
         * match, while "." does not.
         */
        private val NUMBER = Regex("-?(\\d+\\.?\\d*|\\.\\d+)")
        private const val PREFIX = "\u221A\u221B"
        private const val POSTFIX = "%!"
        private const val BINARY = "+-×÷/^"

        /**
         * The names, each followed by "(", that primary and startsValue try at the current index.
         */
        private val FUNCTIONS = listOf("arcsin", "arccos", "arctan", "sin", "cos", "tan", "lg", "ln")
    }
}
