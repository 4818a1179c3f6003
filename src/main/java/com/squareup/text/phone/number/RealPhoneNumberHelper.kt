/*
 * Implements PhoneNumberHelper with the shadowed libphonenumber PhoneNumberUtil, using the
 * injected country code's name as the default region for parsing, formatting and validation.
 */
package com.squareup.text.phone.number

import com.squareup.CountryCode
import com.squareup.text.PhoneNumberHelper
import javax.inject.Inject
import shadow.com.google.i18n.phonenumbers.NumberParseException
import shadow.com.google.i18n.phonenumbers.PhoneNumberUtil

class RealPhoneNumberHelper @Inject constructor(private val countryCode: CountryCode) :
    PhoneNumberHelper {
  /**
   * Fetched on first use, not at construction.
   */
  private val util: PhoneNumberUtil by lazy { PhoneNumberUtil.getInstance() }
  override fun format(rawText: String?): String? {
    if (rawText == null) {
      return null
    }
    // A number that parses without a default region carries its own country code.
    var isInternational = false
    try {
      // Throws unless the text carries its own country code, such as a leading +.
      util.parse(rawText, null)
      isInternational = true
    } catch (ignored: NumberParseException) {
    }
    var formatted = rawText
    val formatter =
      if (isInternational) PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
      else PhoneNumberUtil.PhoneNumberFormat.NATIONAL

    try {
      // If this parse fails, the raw text is returned unchanged.
      val phoneNumber = util.parse(formatted, countryCode.name)
      formatted = util.format(phoneNumber, formatter)
    } catch (ignored: NumberParseException) {
    }
    return formatted
  }

  override fun formatPartial(rawText: String?): String? {
    if (rawText == null) {
      return null
    }
    var result = ""
    // Each call gets its own formatter, started empty.
    val formatter = util.getAsYouTypeFormatter(countryCode.name)
    formatter.clear()
    val diallableLine = PhoneNumberUtil.normalizeDiallableCharsOnly(rawText)
    // Only the last output is kept, because it formats every digit fed so far. Empty input returns
    // an empty string.
    for (element in diallableLine) result = formatter.inputDigit(element)
    return result
  }

  override fun isValid(input: String?): Boolean {
    return try {
      util.isValidNumber(util.parse(input, countryCode.name))
    } catch (ignored: NumberParseException) {
      // NumberParseException was thrown because the number didn't make sense.
      false
    }
  }
}
