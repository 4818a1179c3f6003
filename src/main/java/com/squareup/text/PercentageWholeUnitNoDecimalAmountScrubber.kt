/*
 * Formats a whole-number amount as a percent string by filling the value key of the percent
 * character pattern, and passes MAX_VALUE and the zero state to WholeUnitAmountScrubber.
 */
package com.squareup.text

import android.content.res.Resources
import com.squareup.money.WholeUnitAmountScrubber
import com.squareup.phrase.Phrase
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res

/**
 * Formats the input as a percentage. No decimal values are allowed.
 *
 * Max value for this scrubber is [MAX_VALUE].
 */
class PercentageWholeUnitNoDecimalAmountScrubber(
  private val percentPhrase: Phrase,
  zeroState: ZeroState
) : WholeUnitAmountScrubber(MAX_VALUE, zeroState) {

  /**
   * Loads the same percent pattern from Android Resources.
   */
  constructor(
    resources: Resources,
    zeroState: ZeroState
  ) : this(
      Phrase.from(resources, R.string.percent_character_pattern),
      zeroState
  )

  /**
   * Loads the same pattern through Res instead.
   */
  constructor(
    res: Res,
    zeroState: ZeroState
  ) : this(
      res.phrase(R.string.percent_character_pattern),
      zeroState
  )

  private companion object {
    // 100%
    private const val MAX_VALUE = 100L
  }

  override fun formatAmount(proposedAmount: Long): String {
    // toInt() keeps the amount intact for anything up to MAX_VALUE, so 45 fills the pattern as 45.
    return percentPhrase.put("value", proposedAmount.toInt())
        .format()
        .toString()
  }
}
