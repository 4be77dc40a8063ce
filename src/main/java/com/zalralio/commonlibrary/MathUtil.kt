/*
 * Double arithmetic goes through BigDecimal.valueOf, which uses the double's shortest decimal
 * form, so 0.1.multiply(3.0) gives 0.3 rather than 0.30000000000000004.
 */
package com.zalralio.commonlibrary

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 除法运算，精度4位，向下取舍
 */
fun Double.divide(divisor: Double) : Double {
    // Truncates to 4 places, so 2.0.divide(3.0) is 0.6666. A zero divisor throws
    // ArithmeticException.
    return this.toBigDecimal().divide(divisor.toBigDecimal(), 4, RoundingMode.DOWN).toDouble()
}

/**
 * 带精度的除法运算 scale:精度，默认4位
 */
fun divide(dividend: Double, divisor: Double, scale: Int = 4, roundingMode:RoundingMode = RoundingMode.DOWN) : Double {
    return dividend.toBigDecimal().divide(divisor.toBigDecimal(), scale, roundingMode).toDouble()
}

// 乘法
fun Double.multiply(multiplicand: Double) :Double {
    return this.toBigDecimal().multiply(multiplicand.toBigDecimal()).toDouble()
}

fun Double.plus(other: Double): Double {
    return this.toBigDecimal().add(other.toBigDecimal()).toDouble()
}

fun Double.substract(other: Double): Double {
    return this.toBigDecimal().subtract(other.toBigDecimal()).toDouble()
}

fun Double.toBigDecimal(): BigDecimal {
    return BigDecimal.valueOf(this)
}

fun String.toBigDecimal(): BigDecimal {
    // Throws NumberFormatException if the string is not a valid decimal.
    return BigDecimal(this)
}
