/*
 * Performs arithmetic on two mixed numbers given as text and returns the result as a reduced mixed
 * number. fractionOp parses each operand's integer, numerator and denominator strings into an
 * improper fraction kept in the object's fields. It then dispatches on the operator symbol to one
 * of four private operations, which read those fields and pass a raw numerator and denominator to
 * gcd. gcd reduces them and splits the value into the integer, numerator and denominator strings
 * of a FractionCalculatorBean. calcDotNum turns such a bean back into an expression string for an
 * AutoCalc to evaluate.
 */
package com.teldano.w.calc.core

import com.teldano.w.calc.core.autoCalc.AutoCalc
import io.solbevel.solution.logger.WLogUtil
import kotlin.math.abs

object Fraction {
    /**
     * The operator and both operands as improper fractions; fractionOp must fill these before
     * addition, subtraction, multiplication or division read them.
     */
    private var operator = ""
    private var numerator1: Int = 0
    private var denominator1: Int = 0
    private var numerator2: Int = 0
    private var denominator2: Int = 0

    /**
     * 若字符串在转换 Int 时出错，则将其转为 0。
     */
    private fun blankAsZero(intStr: String): Int {
        return intStr.toIntOrNull() ?: 0
    }

    fun fractionOp(
        integerStr1: String,
        fenZiStr1: String,
        fenMuStr1: String,
        op: String,
        integerStr2: String,
        fenZiStr2: String,
        fenMuStr2: String
    ): FractionCalculatorBean {
        val originData = FractionCalculatorBean.OriginInfo(
            integerStr1, fenZiStr1, fenMuStr1,
            op, integerStr2, fenZiStr2, fenMuStr2
        )


        // Operand 1 becomes an improper fraction: integer "-2", numerator "1", denominator "3"
        // gives 1/3, then 1 + 2*3 = 7, negated to -7/3; an integer of just "-" only negates the
        // fraction, and a blank integer adds 0.
        this.numerator1 = blankAsZero(fenZiStr1)
        this.denominator1 = blankAsZero(fenMuStr1)
        // 计算分数化整时，分母不能为 0
        if (this.denominator1 == 0 && this.numerator1 == 0) this.denominator1 = 1
        if (integerStr1 != "-") {
            this.numerator1 += (abs(blankAsZero(integerStr1)) * this.denominator1)
            if (integerStr1.contains("-")) {
                this.numerator1 = -this.numerator1
            }
        } else {
            this.numerator1 = -this.numerator1
        }
        // Operand 2 follows the same parsing rules as operand 1.
        this.numerator2 = blankAsZero(fenZiStr2)
        this.denominator2 = blankAsZero(fenMuStr2)
        if (this.denominator2 == 0 && this.numerator2 == 0) this.denominator2 = 1
        if (integerStr2 != "-") {
            this.numerator2 += (abs(blankAsZero(integerStr2)) * this.denominator2)
            if (integerStr2.contains("-")) {
                this.numerator2 = -this.numerator2
            }
        } else {
            this.numerator2 = -this.numerator2
        }

        this.operator = op

        // With no operator only operand 1 is reduced; operand 2 is parsed but not used.
        return if (op.isNullOrBlank()) { // 不存在操作数2&操作符
            WLogUtil.d("分数 before gcd: $integerStr1, $numerator1, $denominator1")
            gcd(numerator1, denominator1).apply {
                originInfo = originData
            }
        } else {
            when (op) {
                CalcOp.add -> addition().apply { originInfo = originData }
                CalcOp.sub -> subtraction().apply { originInfo = originData }
                CalcOp.mul -> multiplication().apply { originInfo = originData }
                CalcOp.div -> division().apply { originInfo = originData }
                else -> FractionCalculatorBean()
            }
        }

    }

    /**
     * 计算分数的小数值
     */
    fun calcDotNum(autoCalc: AutoCalc, fractionBean: FractionCalculatorBean): String {
        val fenInteger = fractionBean.fenInteger
        val fenZi = fractionBean.fenZi
        val fenMu = fractionBean.fenMu

        // Rebuilds the bean as an expression: "-3","1","2" gives "-3-1/2", "-","1","2" gives
        // "-1/2", and "3","1","2" gives "3+1/2", so the fraction part takes the integer's sign.
        val sb = StringBuilder()

        // 专门处理带符号的数
        if (fenInteger.contains("-")) {
            if (fenZi.isNotBlank()) {
                if (fenInteger == "-") {
                    sb.append("-").append(fenZi).append("/").append(fenMu)
                } else {
                    sb.append(fenInteger).append("-")
                    sb.append(fenZi).append("/").append(fenMu)
                }
            } else {
                sb.append(fenInteger)
            }
        } else {
            // 是否添加 "整"
            if (fenInteger.isNotBlank()) sb.append(fenInteger)
            // 是否添加 "+"
            if (fenInteger.isNotBlank() && fenZi.isNotBlank()) sb.append("+")
            if (fenZi.isNotBlank()) {
                sb.append(fenZi).append("/").append(fenMu)
            }
        }
        return autoCalc.calc(sb.toString())
    }

    /**
     * 加法
     */
    private fun addition(): FractionCalculatorBean {
        // Cross-multiplies over a common denominator: 1/2 + 1/3 gives 1*3 + 1*2 = 5 over 6.
        val ziM: Int = numerator1 * denominator2 + numerator2 * denominator1
        val muM: Int = denominator1 * denominator2
        return gcd(ziM, muM)
    }

    /**
     * 减法
     */
    private fun subtraction(): FractionCalculatorBean {
        val ziM: Int = numerator1 * denominator2 - numerator2 * denominator1
        val muM: Int = denominator1 * denominator2
        return gcd(ziM, muM)
    }

    /**
     * 乘法
     */
    private fun multiplication(): FractionCalculatorBean {
        val ziM: Int = numerator1 * numerator2
        val muM: Int = denominator1 * denominator2
        return gcd(ziM, muM)
    }

    /**
     * 除法
     */
    private fun division(): FractionCalculatorBean {
        val ziM: Int = numerator1 * denominator2
        // Multiplies by the reciprocal of operand 2: 1/2 ÷ 3/4 gives 4/6, which gcd reduces to
        // 2/3.
        val muM: Int = denominator1 * numerator2
        return gcd(ziM, muM)
    }

    /**
     * 分数化整
     */
    private fun gcd(oriZ: Int, oriM: Int): FractionCalculatorBean {
        // 利用辗转相除法计算最大公约数
        var divisor = oriZ
        // Euclid's algorithm; Kotlin's % keeps the dividend's sign, so the result can be negative:
        // (-6, 4) ends with divisor -2, giving 3 over -2, which is why the branches below use abs
        // and check both signs.
        var dividend = oriM
        var temp: Int
        while (dividend != 0) {
            temp = divisor % dividend
            divisor = dividend
            dividend = temp
        }
        // 化整后的分子、母
        val calculateZiM = oriZ / divisor
        val calculateMuM = oriM / divisor


        // Picks a display form: 7/2 gives integer "3", numerator "1", denominator "2"; -7/2 gives
        // "-3", "1", "2", since / truncates toward zero and the remainder is made positive.
        val calcResult = when {
            calculateZiM == 1 && calculateMuM == 1 -> {
                FractionCalculatorBean(fenInteger = "1")
            }
            calculateZiM == 0 && calculateMuM != 0 -> {
                FractionCalculatorBean(fenInteger = "0")
            }
            calculateMuM == 1 -> {
                FractionCalculatorBean(fenInteger = (calculateZiM / calculateMuM).toString())
            }
            abs(calculateZiM) > abs(calculateMuM) -> {
                FractionCalculatorBean(
                    fenInteger = (calculateZiM / calculateMuM).toString(),
                    fenZi = abs(calculateZiM % calculateMuM).toString(),
                    fenMu = abs(calculateMuM).toString()
                )
            }
            // 结果是否为负
            calculateZiM < 0 && calculateMuM > 0 || calculateZiM > 0 && calculateMuM < 0 -> {
                // A negative proper fraction has no integer part, so "-" stands in the integer
                // slot to carry the sign.
                FractionCalculatorBean(
                    fenInteger = "-",
                    fenZi = abs(calculateZiM).toString(),
                    fenMu = abs(calculateMuM).toString()
                )
            }
            else -> {
                // A positive proper fraction leaves the integer part blank.
                FractionCalculatorBean(
                    fenInteger = "",
                    fenZi = abs(calculateZiM).toString(),
                    fenMu = abs(calculateMuM).toString()
                )
            }
        }
        WLogUtil.d("分数 after gcd: ${calcResult.fenInteger}, ${calcResult.fenZi}, ${calcResult.fenMu}")

        return calcResult
    }
}
