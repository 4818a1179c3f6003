/*
 * Declares hooks that report merchant events to ad analytics: sign-in, sign-up, activation, item
 * creation, payments, itemized payments and invoices. Every hook takes a merchant token that may
 * be null. Sign-up and activation also take a token and a country code, and payment and invoice
 * events also take a server id and a currency code.
 */
package com.squareup.adanalytics

import com.squareup.CountryCode
import com.squareup.protos.common.CurrencyCode
import javax.inject.Inject

/**
 * Records merchant events for ad analytics.
 */
interface AdAnalytics {
  fun recordSignIn(merchantToken: String?)

  fun recordSignUp(
    token: String,
    countryCode: CountryCode,
    merchantToken: String?
  )

  fun recordActivation(
    token: String,
    countryCode: CountryCode,
    merchantToken: String?
  )

  fun recordCreateItem(merchantToken: String?)

  fun recordTakePayment(
    merchantToken: String?,
    serverId: String,
    currencyCode: CurrencyCode
  )

  fun recordTakeItemizedPayment(merchantToken: String?)

  fun recordSendInvoice(
    merchantToken: String?,
    serverId: String,
    currencyCode: CurrencyCode
  )

  /**
   * An injectable implementation in which every override has an empty body, so each call records
   * nothing.
   */
  class NoAdAnalytics @Inject constructor() : AdAnalytics {
    override fun recordSignIn(merchantToken: String?) {
    }

    override fun recordSignUp(
      token: String,
      countryCode: CountryCode,
      merchantToken: String?
    ) {
    }

    override fun recordActivation(
      token: String,
      countryCode: CountryCode,
      merchantToken: String?
    ) {
    }

    override fun recordCreateItem(merchantToken: String?) {
    }

    override fun recordTakePayment(
      merchantToken: String?,
      serverId: String,
      currencyCode: CurrencyCode
    ) {
    }

    override fun recordTakeItemizedPayment(merchantToken: String?) {
    }

    override fun recordSendInvoice(
      merchantToken: String?,
      serverId: String,
      currencyCode: CurrencyCode
    ) {
    }
  }
}
