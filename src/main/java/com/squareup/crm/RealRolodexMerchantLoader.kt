/*
 * Caches the latest merchant fetch outcome and fetches again on request or when the connection
 * returns after a failed load. Refresh signals feed server calls whose outcomes replace the cached
 * value, so onEnterScope must run before any refresh or the signal is lost.
 */
package com.squareup.crm

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.connectivity.ConnectivityMonitor
import com.squareup.connectivity.InternetState
import com.squareup.dagger.SingleInMainActivity
import com.squareup.protos.client.rolodex.Merchant
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import io.reactivex.Observable
import javax.inject.Inject
import shadow.com.squareup.mortar.subscribeWith
import shadow.mortar.MortarScope

/*
 Holds on to loaded merchant and reloads it after a failure once the connection is back.
 */
@SingleInMainActivity
class RealRolodexMerchantLoader @Inject constructor(
  private val connectivityMonitor: ConnectivityMonitor,
  private val rolodex: RolodexServiceHelper
) : RolodexMerchantLoader {

  /**
   * Holds and replays the latest outcome to each subscriber, and stays empty until the first fetch
   * completes.
   */
  private val merchant = BehaviorRelay.create<SuccessOrFailure<Merchant>>()
  private val onRefresh = PublishRelay.create<Unit>()

  override fun onEnterScope(scope: MortarScope) {
    // switchMapSingle disposes a pending fetch when a newer refresh arrives.
    onRefresh
        .switchMapSingle {
          rolodex.getMerchant(true)
              .map { response -> response.map { it.merchant } }
        }
        .subscribeWith(scope, merchant::accept)

    // Reconnecting reloads only when the cached outcome is a failure.
    connectivityMonitor.internetState()
        // Skip the current state; only react to later changes.
        .skip(1)
        .filter { it == InternetState.CONNECTED }
        .filter { merchant.value is SuccessOrFailure.ShowFailure<*> }
        .subscribeWith(scope) { refresh() }
  }

  override fun onExitScope() = Unit

  override fun merchant(): Observable<SuccessOrFailure<Merchant>> {
    return merchant.doOnSubscribe {
      // Subscribing while nothing is cached starts a load; otherwise the cached outcome replays.
      if (!merchant.hasValue()) refresh()
    }
  }

  override fun refresh() {
    onRefresh.accept(Unit)
  }
}
