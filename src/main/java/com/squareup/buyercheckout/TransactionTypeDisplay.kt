/*
 * Resolves the payment prompt's transaction-type label from a feature flag, emitting -1 instead of
 * the purchase string id when the flag is off.
 */
package com.squareup.buyercheckout

import com.squareup.sdk.reader.api.R
import com.squareup.settings.server.Features
import io.reactivex.Single
import javax.inject.Inject

class TransactionTypeDisplay @Inject constructor(
  private val features: Features
) {
  fun displayText(): Single<Int> {
    return features.enabled(Features.Feature.BUYER_CHECKOUT_DISPLAY_TRANSACTION_TYPE)
        .map {
          if (it) {
            R.string.payment_prompt_transaction_type_purchase
          } else {
            -1
          }
        }
  }
}
