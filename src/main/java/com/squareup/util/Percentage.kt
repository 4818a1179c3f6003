package com.squareup.util

import java.io.Serializable
import java.math.BigDecimal

/** A percentage, held as its rate: 12.5% is the rate 0.125. */
class Percentage private constructor(private val rate: BigDecimal) : Comparable<Percentage>, Serializable {
  fun doubleRate(): Double = rate.toDouble()

  /** The percent number: 12.5% is 12.5. */
  fun toDouble(): Double = rate.movePointRight(2).toDouble()

  fun bigDecimalRate(): BigDecimal = rate

  override fun compareTo(other: Percentage): Int = rate.compareTo(other.rate)

  override fun equals(other: Any?): Boolean = other is Percentage && rate.compareTo(other.rate) == 0

  override fun hashCode(): Int = rate.stripTrailingZeros().hashCode()

  override fun toString(): String = "${rate.movePointRight(2).stripTrailingZeros().toPlainString()}%"

  companion object {
    /** From a rate: 0.1052 is 10.52%. */
    @JvmStatic
    fun fromRate(rate: Double): Percentage = Percentage(BigDecimal.valueOf(rate))

    /** A rate given in basis points, hundredths of a percent: 290 is 2.90%. */
    @JvmStatic
    fun fromBasisPoints(basisPoints: Int): Percentage =
      Percentage(BigDecimal.valueOf(basisPoints.toLong()).movePointLeft(4))

    /** From a percent string: "10.52" is 10.52%. Throws NumberFormatException on other text. */
    @JvmStatic
    @Throws(NumberFormatException::class)
    fun fromString(percent: String): Percentage = Percentage(BigDecimal(percent).movePointLeft(2))

    /** From a whole percent number: 15 is 15%. */
    @JvmStatic
    fun fromInt(percent: Int): Percentage = Percentage(BigDecimal.valueOf(percent.toLong()).movePointLeft(2))

    /** From a percent number: 15.0 is 15%. Null gives null. */
    @JvmStatic
    fun fromNullableDouble(percent: Double?): Percentage? =
      percent?.let { Percentage(BigDecimal.valueOf(it).movePointLeft(2)) }

    /** From a percent number: 15.0 is 15%. */
    @JvmStatic
    fun fromDouble(percent: Double): Percentage = Percentage(BigDecimal.valueOf(percent).movePointLeft(2))

    @JvmField val ZERO = Percentage(BigDecimal.ZERO)
    @JvmField val FIFTEEN = Percentage(BigDecimal("0.15"))
    @JvmField val TWENTY = Percentage(BigDecimal("0.20"))
    @JvmField val TWENTY_FIVE = Percentage(BigDecimal("0.25"))
    @JvmField val ONE_HUNDRED = Percentage(BigDecimal.ONE)
  }
}
