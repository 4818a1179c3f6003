/*
 * Turns an add-tenders response into failure message parts, built from the response status when
 * present and empty parts when the status is null.
 */
package com.squareup.checkoutflow.emoney.paymentprocessing

import com.squareup.protos.client.bills.AddTendersResponse
import com.squareup.receiving.FailureMessage

internal object AuthFailureMessageMapper : (AddTendersResponse) -> FailureMessage.Parts {
  override fun invoke(response: AddTendersResponse): FailureMessage.Parts {
    return if (response.status != null) {
      FailureMessage.Parts(response.status)
    } else {
      FailureMessage.Parts()
    }
  }
}
