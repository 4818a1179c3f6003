package com.squareup.quantity

import com.squareup.util.Preconditions
import java.lang.reflect.Type
import java.math.BigDecimal
import shadow.com.google.gson.JsonDeserializationContext
import shadow.com.google.gson.JsonDeserializer
import shadow.com.google.gson.JsonElement

/**
 * This class represents a decimal quantity along with a [roundingScale].
 *
 * The value itself is internally represented as a [BigDecimal].
 */
@Deprecated("Use BigDecimal and utility methods from BigDecimals instead")
public class DecimalQuantity private constructor(
  @get:JvmName("asBigDecimal") public val value: BigDecimal,
  public val roundingScale: Int,
) : Comparable<DecimalQuantity> {
  private constructor(
    quantity: String,
    roundingScale: Int = 0
  ) : this(
      value = BigDecimal(quantity),
      roundingScale = roundingScale
  )

  private constructor(
    quantity: Int,
    roundingScale: Int = 0
  ) : this(
      value = BigDecimal(quantity),
      roundingScale = roundingScale
  )

  init {
    // Every factory passes through here, so a negative rounding scale is always rejected.
    Preconditions.checkState(roundingScale >= 0, "Rounding scale must be non-negative.")
  }

  /**
   * Lets callers destructure as (value, roundingScale).
   */
  public operator fun component1(): BigDecimal = value

  public operator fun component2(): Int = roundingScale

  override operator fun compareTo(other: DecimalQuantity): Int =
      value.compareTo(other.value)

  /**
   * Compares by numeric value only, so 1.0 equals 1.00 and roundingScale is ignored, unlike
   * BigDecimal.equals.
   */
  override fun equals(other: Any?): Boolean =
      (other is DecimalQuantity) && value.compareTo(other.value) == 0

  // Computed once, consistent with equals, which ignores scale.
  @Transient
  private val hashCode: Int = hashCodeIgnoreScaleAndRoundingScale()

  override fun hashCode(): Int = hashCode

  private fun hashCodeIgnoreScaleAndRoundingScale(): Int {
    // Equal values must hash alike. Trailing fraction zeros and a bare point are stripped, so
    // 1.500 and 1.5 both hash as "1.5", and 2.00 hashes as "2".
    var plainValue = value.toPlainString()
    // Whole numbers have no point, and stripping zeros there would turn 100 into 1.
    if (!plainValue.contains('.')) return plainValue.hashCode()
    plainValue = plainValue.dropLastWhile { it == '0' }
    plainValue = plainValue.dropLastWhile { it == '.' }
    return plainValue.hashCode()
  }

  override fun toString(): String {
    return "DecimalQuantity(value=${valueString()}, roundingScale=${roundingScale})"
  }

  /**
   * Returns a string representation of the underlying [value].
   */
  public fun valueString(): String = value.toPlainString()

  /**
   * [JsonDeserializer] for [DecimalQuantity].
   */
  public class JsonAdapter : JsonDeserializer<DecimalQuantity> {
    override fun deserialize(
      jsonElement: JsonElement,
      type: Type,
      jsonDeserializationContext: JsonDeserializationContext
    ): DecimalQuantity {
      val jsonObject = jsonElement.asJsonObject

      val value = jsonObject["value"].asBigDecimal
      // Falls back to the decimalPrecision key when roundingScale is absent. If both are missing,
      // this throws.
      val roundingScale =
        (jsonObject["roundingScale"] ?: jsonObject["decimalPrecision"]).asInt

      return of(
          value = value,
          roundingScale = roundingScale
      )
    }
  }

  public companion object {
    /**
     * Returns a new [DecimalQuantity] whose value is [value]
     * with the given [roundingScale], 0 if unspecified.
     */
    @JvmStatic
    @JvmOverloads
    public fun of(value: BigDecimal, roundingScale: Int = 0): DecimalQuantity {
      return DecimalQuantity(
          value = value,
          roundingScale = roundingScale
      )
    }

    /**
     * Returns a new [DecimalQuantity] whose value is [value]
     * with a rounding scale equal to [BigDecimal.scale] of the [value].
     *
     * Not to be confused with [BigDecimal.setScale] which converts the current value into a new
     * value with the given scale.
     */
    @JvmStatic
    public fun of(value: String): DecimalQuantity {
      // The rounding scale follows the written digits: "1.50" gives 2 and "3" gives 0. Exponent
      // forms such as "1E+3" have a negative scale and are rejected by init.
      val fromString = BigDecimal(value)
      return of(
          value = fromString,
          roundingScale = fromString.scale()
      )
    }

    /**
     * Returns a new [DecimalQuantity] whose value is [value]
     * with an explicitly provided [roundingScale].
     *
     * For example:
     * - `of(1.50) is a roundable-quantity of 1.50 and rounding-scale of 2`
     * - `of(0.3333, roundingScale = 4) is a roundable-quantity of 0.3333 and rounding-scale of 4`
     */
    @JvmStatic
    public fun of(value: String, roundingScale: Int): DecimalQuantity {
      // A string BigDecimal cannot parse throws NumberFormatException.
      return DecimalQuantity(
          quantity = value,
          roundingScale = roundingScale
      )
    }

    /**
     * Returns a new [DecimalQuantity] whose value is [value]
     * with an explicitly provided [roundingScale] of 0.
     */
    @JvmStatic
    public fun of(value: Int): DecimalQuantity {
      return DecimalQuantity(
          quantity = value,
          roundingScale = 0
      )
    }
  }
}
