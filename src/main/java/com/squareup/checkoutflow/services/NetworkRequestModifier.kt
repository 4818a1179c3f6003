package com.squareup.checkoutflow.services

import android.os.Parcelable
import com.squareup.protos.client.bills.AddTendersRequest

/**
 * Supplies the [AddTendersParams] for an [AddTendersRequest].
 */
interface NetworkRequestModifier : Parcelable {
  /**
   * Builds the params from the given request; implementers must also be Parcelable.
   */
  fun addTenderRequestParams(request: AddTendersRequest): AddTendersParams
}
