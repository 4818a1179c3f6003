package com.squareup.text

import androidx.annotation.StringRes
import com.squareup.sdk.reader.api.R
import com.squareup.text.CompactFormatter.FormatterScale.FormatterScaleMyriad
import com.squareup.text.CompactFormatter.FormatterScale.FormatterScaleThousands
import com.squareup.util.Res
import com.squareup.util.greaterThan
import com.squareup.util.greaterThanOrEqualTo
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.Pair

/**
 * A compact formatter abstracts the truncation scale formatting for different data types (e.g.
 * Money vs. non-Money types like Numbers).
 *
 * It provides basic, overrideable formatting methods for formatting a generic type T.
 * See [CompactNumberFormatter] as an example.
 *
 * ### Truncation Scale
 * A [FormatterScale] describes the magnitude a value is truncated to. Both "thousands grouping"
 * (e.g. 1,235,403) and "myriad grouping" (e.g. 12,3456) are supported; values below
 * [UNTRUNCATED_MAXIMUM_VALUE_EXCLUSIVE] are not truncated.
 */
abstract class CompactFormatter<T>(private val res: Res) : Formatter<T> {

  /**
   * Inheritors need to implement this method to route the conversion appropriately.
   */
  protected abstract fun getAsBigDecimal(value: T): BigDecimal

  /**
   * Grouping size used for compact numbers, read from the resources.
   *
   * Thousands groups, or myriad groups of four digits.
   *
   * Not tied to the [FormatterScale] hierarchy.
   */
  private sealed class GroupingSize {
    object THOUSANDS : GroupingSize()
    object MYRIADS : GroupingSize()
  }

  /**
   * A [FormatterScale] describes the truncation of a value. It is chosen by [formatterScale].
   *
   * It provides the magnitude the initial value is divided by when truncated.
   *
   * ### Implementation Note
   * The "one" unformatted version uses a magnitude of [BigDecimal.ONE] and is not applied to the
   * initial value.
   */
  sealed class FormatterScale(open val magnitude: BigDecimal) {
    object ONE : FormatterScale(BigDecimal.ONE)

    /**
     * Used for the "myriad grouping system".
     *
     * @see [GroupingSize]
     */
    sealed class FormatterScaleMyriad(override val magnitude: BigDecimal) : FormatterScale(magnitude) {
      object MYRIAD : FormatterScaleMyriad(BigDecimal.valueOf(10000))
      /**
       * MYLLION is 10^8 and MYRIAD_MYLLION is 10^12, each built from the previous magnitude.
       */
      object MYLLION : FormatterScaleMyriad(MYRIAD.magnitude.multiply(MYRIAD.magnitude))
      object MYRIAD_MYLLION : FormatterScaleMyriad(MYLLION.magnitude.multiply(MYRIAD.magnitude))
    }

    /**
     * Used for the "thousands grouping system".
     *
     * @see [GroupingSize]
     */
    sealed class FormatterScaleThousands(override val magnitude: BigDecimal) : FormatterScale(magnitude) {
      object THOUSAND : FormatterScaleThousands(BigDecimal.valueOf(1000))
      /**
       * MILLION is 10^6 and BILLION is 10^9, each built from the previous magnitude.
       */
      object MILLION : FormatterScaleThousands(THOUSAND.magnitude.multiply(THOUSAND.magnitude))
      object BILLION : FormatterScaleThousands(MILLION.magnitude.multiply(THOUSAND.magnitude))
    }

    /**
     * The when is exhaustive over the sealed scales, so a new scale object fails to compile until
     * it gets a phrase here.
     */
    @get:StringRes val formatPhraseId: Int
      get() {
        return when (this) {
          ONE -> R.string.compact_number_unformatted
          FormatterScaleThousands.THOUSAND -> R.string.compact_number_format_thousand
          FormatterScaleThousands.MILLION -> R.string.compact_number_format_million
          FormatterScaleThousands.BILLION -> R.string.compact_number_format_billion
          FormatterScaleMyriad.MYRIAD -> R.string.compact_number_format_myriad
          FormatterScaleMyriad.MYLLION -> R.string.compact_number_format_myllion
          FormatterScaleMyriad.MYRIAD_MYLLION -> R.string.compact_number_format_myriad_myllion
        }
      }
  }

  /**
   * Overrideable. Picks the scale from the absolute value and the grouping size.
   */
  protected open fun formatterScale(value: T): FormatterScale {
    // The absolute value picks the scale, so -53,221 and 53,221 both get THOUSAND. The sign
    // survives because truncatedValueAndScale divides the signed value.
    val bigValue = getAsBigDecimal(value).abs()
    return when (getGroupingSize()) {
      GroupingSize.MYRIADS -> {
        // Branches run largest scale first. Each test is >=, so a smaller scale listed earlier
        // would capture every larger value.
        when {
          bigValue.greaterThanOrEqualTo(
            FormatterScaleMyriad.MYRIAD_MYLLION.magnitude
          ) -> {
            FormatterScaleMyriad.MYRIAD_MYLLION
          }
          bigValue.greaterThanOrEqualTo(
            FormatterScaleMyriad.MYLLION.magnitude
          ) -> {
            FormatterScaleMyriad.MYLLION
          }
          bigValue.greaterThanOrEqualTo(
            FormatterScaleMyriad.MYRIAD.magnitude
          ) -> {
            FormatterScaleMyriad.MYRIAD
          }
          else -> FormatterScale.ONE
        }
      }
      GroupingSize.THOUSANDS -> {
        when {
          bigValue.greaterThanOrEqualTo(
            FormatterScaleThousands.BILLION.magnitude
          ) -> {
            FormatterScaleThousands.BILLION
          }
          bigValue.greaterThanOrEqualTo(
            FormatterScaleThousands.MILLION.magnitude
          ) -> {
            FormatterScaleThousands.MILLION
          }
          // Compares against 10,000, not THOUSAND's 1,000, so 1,000 to 9,999 stay untruncated.
          // 10,000 and up are divided by 1,000, so 53,221 becomes 53.22 at two places.
          bigValue.greaterThanOrEqualTo(
            UNTRUNCATED_MAXIMUM_VALUE_EXCLUSIVE
          ) -> {
            FormatterScaleThousands.THOUSAND
          }
          else -> FormatterScale.ONE
        }
      }
    }
  }

  /**
   * Uses the phrase resources `compact_xxx` to apply against the truncated value.
   */
  protected fun abbreviate(formattedString: String, scale: FormatterScale): CharSequence =
      res.phrase(scale.formatPhraseId)
      .put("number", formattedString)
      .format()

  /**
   * Read from resources on every call. Any value other than 3 or 4 throws IllegalStateException
   * when a scale is picked.
   */
  private fun getGroupingSize(): GroupingSize =
    when (val size = res.getInteger(R.integer.power_of_ten_for_compact_numbers)) {
      3 -> GroupingSize.THOUSANDS
      4 -> GroupingSize.MYRIADS
      else -> throw IllegalStateException(
        "Only supports a grouping size of 3 or 4, was " +
          size
      )
    }

  companion object {
    val UNTRUNCATED_MAXIMUM_VALUE_EXCLUSIVE = BigDecimal(10_000L)

    /**
     * Runs once, when the companion is first used, and a failed check throws
     * IllegalStateException. BigDecimal equality also compares scale, and both sides of the first
     * check have scale 0.
     */
    init {
      // The scales have to agree with the untruncated maximum value.
      check(FormatterScaleMyriad.MYRIAD.magnitude == UNTRUNCATED_MAXIMUM_VALUE_EXCLUSIVE)
      check(FormatterScaleThousands.MILLION.magnitude.greaterThan(UNTRUNCATED_MAXIMUM_VALUE_EXCLUSIVE))
      check(FormatterScaleThousands.BILLION.magnitude.greaterThan(UNTRUNCATED_MAXIMUM_VALUE_EXCLUSIVE))
    }
  }

  /** Whether the value is shown at a scale other than [FormatterScale.ONE]. */
  protected fun needsTruncation(value: T): Boolean = formatterScale(value) != FormatterScale.ONE

  /**
   * Embodies the truncation/rounding to the actual truncated value.
   *
   * @param numberOfDecimalPlacesWhenTruncated number of decimal places kept after truncation.
   */
  protected fun truncatedValueAndScale(
    value: T,
    numberOfDecimalPlacesWhenTruncated: Int
  ): Pair<BigDecimal, FormatterScale> {
    val bigValue = getAsBigDecimal(value)
    val formatterScale = formatterScale(value)
    // Untruncated values come back unchanged, keeping full precision and ignoring
    // numberOfDecimalPlacesWhenTruncated.
    if (formatterScale == FormatterScale.ONE) {
      return bigValue to FormatterScale.ONE
    } else {
      // DOWN truncates toward zero instead of rounding. 1,999,999 / 1,000,000 at two places gives
      // 1.99, and -53,229 / 1,000 gives -53.22.
      return bigValue.divide(
        formatterScale.magnitude,
        numberOfDecimalPlacesWhenTruncated,
        RoundingMode.DOWN
      ) to formatterScale
    }
  }
}
