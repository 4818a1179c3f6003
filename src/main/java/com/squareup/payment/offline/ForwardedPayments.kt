/*
 * Extends a Single of forwarded payments so it emits the first payment whose uniqueKey equals the
 * given transaction id, or an empty Optional when none matches.
 */
package com.squareup.payment.offline

import com.squareup.util.Optional
import io.reactivex.Single

fun Single<Collection<ForwardedPayment>>.maybeForwardedPaymentWithId(transactionId: String): Single<Optional<ForwardedPayment>> {
  return map { forwardedPayments: Collection<ForwardedPayment> ->
    Optional.ofNullable(
        forwardedPayments
            .firstOrNull { forwardedPayment: ForwardedPayment ->
              forwardedPayment.uniqueKey == transactionId
            }
    )
  }
}
