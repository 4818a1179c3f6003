package com.squareup.crm

import com.squareup.protos.client.rolodex.Merchant
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import io.reactivex.Observable
import shadow.mortar.Scoped

/**
 * Results come wrapped in SuccessOrFailure, so a failed load arrives as a value.
 */
interface RolodexMerchantLoader : Scoped {
  /** Refreshes the merchant from the server. */
  fun refresh()

  /** Emits loaded merchant. */
  fun merchant(): Observable<SuccessOrFailure<Merchant>>
}
