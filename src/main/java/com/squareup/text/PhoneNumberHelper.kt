package com.squareup.text

/**
 * Every input is nullable, so implementations must handle a null raw text.
 */
interface PhoneNumberHelper {
  /**
   * Performs a best effort formatting of a raw number. The various
   * formats are enumerated in [shadow.com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat].
   */
  fun format(rawText: String?): String?
  fun formatPartial(rawText: String?): String?

  /** Returns true if the submitted [input] is a valid phone number.  */
  fun isValid(input: String?): Boolean
}
