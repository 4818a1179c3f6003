package com.squareup.text.scrubber

import com.squareup.text.InsertingScrubber
import com.squareup.text.PhoneNumberHelper
import javax.inject.Inject

/** Formats a phone number as it is typed, with the separators of its country. */
class PhoneNumberScrubber @Inject constructor(
  private val phoneNumberHelper: PhoneNumberHelper
) : InsertingScrubber {
  override fun scrub(current: String, proposed: String): String {
    // Deleting a separator the scrubber inserted deletes the digit before it instead.
    val digits = if (current.length == proposed.length + 1 && current.startsWith(proposed) &&
        !current.last().isDigit()) {
      proposed.filter { it.isDigit() || it == '+' }.dropLast(1)
    } else {
      proposed.filter { it.isDigit() || it == '+' }
    }
    return phoneNumberHelper.formatPartial(digits) ?: digits
  }
}
