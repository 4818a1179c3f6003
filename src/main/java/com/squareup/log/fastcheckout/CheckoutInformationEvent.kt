/*
 * Defines the tender kinds used in checkout logging, each with three ways to turn it into a log
 * string.
 */
package com.squareup.log.fastcheckout

import java.util.Locale

interface CheckoutInformationEvent {

  enum class TenderType {
    /** Value equals our function at [TenderType.simpleName]*/
    CARD,
    CARD_NP,
    CASH,
    OTHER,
    NO_SALE,
    ZERO_AMOUNT,
    SPLIT,
    INVOICE,
    ON_FILE,
    EMONEY,
    NONE;

    /** So we can distinguish between CP and NP card payments. */
    fun dashedCardLoggingName(): String {
      // CARD and CARD_NP get dashed labels; every other value, NONE included, falls back to its
      // name lowercased with Locale.US, so NO_SALE becomes "no_sale" whatever the device locale
      // is.
      return when (this) {
        CARD -> "card - CP"
        CARD_NP -> "card - CNP"
        else -> name.toLowerCase(Locale.US)
      }
    }

    /**
     * Only NONE reaches the else branch, which yields "none".
     */
    fun fullNameForLogging(): String = when (this) {
      CARD -> "Card - CP"
      CARD_NP -> "Card - NP"
      CASH -> "Cash"
      INVOICE -> "Invoice"
      NO_SALE -> "No Sale"
      ON_FILE -> "Card On File"
      OTHER -> "Other"
      SPLIT -> "Split Tender"
      ZERO_AMOUNT -> "Zero Amount"
      EMONEY -> "Emoney"
      else -> name.toLowerCase(Locale.US)
    }

    /**
     * CARD_NP reports as "CARD", so both card kinds share one simple name.
     */
    fun simpleName(): String = if (this == CARD_NP) CARD.name else name
  }
}
