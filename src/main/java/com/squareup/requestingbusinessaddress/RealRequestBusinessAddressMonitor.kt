/*
 * Reports whether the business address still needs verifying, combining a feature flag with a
 * stored preference. While the flag is off the stream emits false. While it is on, it emits the
 * negation of the preference. The two setters write that preference.
 */
package com.squareup.requestingbusinessaddress

import com.f2prateek.rx.preferences2.Preference
import com.squareup.settings.server.Features
import com.squareup.thread.Main
import io.reactivex.Observable
import io.reactivex.Scheduler
import javax.inject.Inject

class RealRequestBusinessAddressMonitor @Inject constructor(
  @HasUserResolvedBusinessAddress private val hasUserResolvedBusinessAddress: Preference<Boolean>,
  private val features: Features,
  @Main private val mainScheduler: Scheduler
) : RequestBusinessAddressMonitor {

  override fun addressRequiresValidation(): Observable<Boolean> {
    return features
        .featureEnabled(Features.Feature.REQUEST_BUSINESS_ADDRESS_BADGE)
        .switchMap { featureEnabled ->
          if (featureEnabled) {
            hasUserResolvedBusinessAddress.asObservable().map { !it }
          } else {
            Observable.just(false)
          }
        }
        .observeOn(mainScheduler)
  }

  override fun setBusinessAddressVerified() {
    hasUserResolvedBusinessAddress.set(true)
  }

  override fun setBusinessAddressUnverified() {
    hasUserResolvedBusinessAddress.set(false)
  }
}
