/*
 * Loads the merchant's customer groups, and optionally the total customer count, and republishes
 * them through relays that callers observe. Entering a Mortar scope wires a combined stream of
 * refresh signals and a two-minute timer to a list-groups request, plus a get-merchant request
 * when counts are enabled. Results update the success, failure and count relays, and request
 * lifetime drives the progress relay. Contact or group changes feed refreshes, and so does
 * regaining connectivity after a failed load. Relay writes are confined to the main thread through
 * the thread enforcer.
 */
package com.squareup.crm

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.connectivity.ConnectivityMonitor
import com.squareup.connectivity.InternetState
import com.squareup.connectivity.InternetState.CONNECTED
import com.squareup.dagger.SingleInMainActivity
import com.squareup.protos.client.rolodex.AudienceType
import com.squareup.protos.client.rolodex.GetMerchantResponse
import com.squareup.protos.client.rolodex.Group
import com.squareup.protos.client.rolodex.ListGroupsResponse
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.HandleSuccess
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.ShowFailure
import com.squareup.thread.Main
import com.squareup.thread.enforcer.ThreadEnforcer
import com.squareup.util.Optional
import com.squareup.util.Optional.Companion.ofNullable
import com.squareup.util.mapIfPresent
import com.squareup.util.rx2.Observables
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import shadow.com.squareup.mortar.subscribeWith
import shadow.mortar.MortarScope
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.MINUTES
import javax.inject.Inject

@SingleInMainActivity class RealRolodexGroupLoader @Inject constructor(
  connectivityMonitor: ConnectivityMonitor,
  @Main private val mainScheduler: Scheduler,
  @Main private val threadEnforcer: ThreadEnforcer,
  private val rolodex: RolodexServiceHelper
) : RolodexGroupLoader {
  /**
   * Read at every request and filter check, so a change applies from the next refresh on, not to a
   * request already in flight.
   */
  private var includeCounts: Boolean = false
  private val internetState: Observable<InternetState> = connectivityMonitor.internetState()

  private val allCustomersCount = BehaviorRelay.create<Int>()
  private val success = BehaviorRelay.create<List<Group>>()
  /**
   * Starts false so that reconnecting before any load has failed does not trigger a request.
   */
  private val failure = BehaviorRelay.createDefault(false)
  private val progress = BehaviorRelay.create<Boolean>()
  private val refresh = PublishRelay.create<Unit>()

  override fun onEnterScope(scope: MortarScope) {
    // Reconnecting only re-requests when the last list-groups result was a failure.
    internetState.filter { it == CONNECTED }.subscribeWith(scope) {
      retryIfLastError()
    }

    // Manual refreshes combined with a periodic timer, throttled to avoid bursts.
    val refreshesOverTime = Observables.combineLatest(
        refresh,
        Observable.interval(0, REFRESH_INTERVAL_MINUTES, MINUTES, mainScheduler)
    ).throttleFirst(REFRESH_THROTTLE_MS, MILLISECONDS, mainScheduler)

    // switchMapSingle drops an in-flight request when a newer refresh arrives, so only the latest
    // response reaches the relays.
    refreshesOverTime.switchMapSingle { doListGroupsRequest() }.subscribeWith(scope) { resp ->
      threadEnforcer.confine()
      if (resp is HandleSuccess) {
        failure.accept(false)
        success.accept(resp.response.group)
      } else if (resp is ShowFailure) {
        failure.accept(true)
      }
    }

    // Shares the same refresh stream but skips the merchant request while counts are off.
    refreshesOverTime.filter { includeCounts }.switchMapSingle {
      threadEnforcer.confine()
      doGetMerchantRequest()
    }.subscribeWith(scope) { resp ->
      threadEnforcer.confine()
      if (resp is HandleSuccess) {
        onRolodexResponse(resp.response)
      } else if (resp is ShowFailure) {
      }
    }

    val shouldRefresh = Observable.merge(
      rolodex.onContactsAddedOrRemoved(),
      rolodex.onGroupsAddedOrRemoved()
    )
    shouldRefresh.subscribeWith(scope, refresh::accept)
  }

  override fun onExitScope() {
  }

  override fun setIncludeCounts(value: Boolean) {
    includeCounts = value
  }

  override fun allCustomersCount(): Observable<Int> = allCustomersCount.distinctUntilChanged()

  override fun success(): Observable<List<Group>> = success

  override fun success(groupToken: String): Observable<Group> {
    // takeWhile completes the stream once the group disappears from the list, whereas group()
    // keeps emitting.
    return groupOrEmpty(groupToken).takeWhile { it.isPresent }.mapIfPresent()
  }

  override fun group(groupToken: String): Observable<Group> {
    return groupOrEmpty(groupToken).mapIfPresent()
  }

  /**
   * Completes when no group of that audience type remains in the latest list.
   */
  override fun success(audienceType: AudienceType): Observable<Group> {
    return success.map { groups ->
      ofNullable(groups.firstOrNull { it.audience_type == audienceType })
    }.takeWhile { it.isPresent }
        .mapIfPresent()
  }

  override fun failure(): Observable<Boolean> = failure.distinctUntilChanged()

  override fun progress(): Observable<Boolean> = progress.distinctUntilChanged()

  override fun refresh() {
    threadEnforcer.confine()
    refresh.accept(Unit)
  }

  private fun groupOrEmpty(groupToken: String): Observable<Optional<Group>> {
    return success.map { groups ->
      ofNullable(groups.firstOrNull { it.group_token == groupToken })
    }.distinctUntilChanged()
  }

  private fun retryIfLastError() {
    threadEnforcer.confine()
    // Only list-groups failures set this flag; merchant request failures are ignored.
    if (failure.value == true) {
      refresh.accept(Unit)
    }
  }

  private fun doGetMerchantRequest()
      : Single<SuccessOrFailure<GetMerchantResponse>> {
    return rolodex.getMerchant(includeCounts)
  }

  private fun doListGroupsRequest()
      : Single<SuccessOrFailure<ListGroupsResponse>> {
    // Progress turns true on subscribe and false on success or error, bracketing each list-groups
    // call.
    return rolodex.listGroups(includeCounts)
        .doOnSubscribe {
          threadEnforcer.confine()
          progress.accept(true)
        }
        .doOnTerminate {
          threadEnforcer.confine()
          progress.accept(false)
        }
  }

  /**
   * A null merchant leaves the last count untouched, and a missing num_customers publishes
   * TOTAL_COUNT_UNDEFINED (-1).
   */
  private fun onRolodexResponse(response: GetMerchantResponse) {
    if (response.merchant != null) {
      if (response.merchant.num_customers != null) {
        allCustomersCount.accept(response.merchant.num_customers)
      } else {
        allCustomersCount.accept(TOTAL_COUNT_UNDEFINED)
      }
    }
  }

  companion object {
    private const val REFRESH_INTERVAL_MINUTES = 2L
    private const val REFRESH_THROTTLE_MS = 200L
    private const val TOTAL_COUNT_UNDEFINED = -1
  }
}
