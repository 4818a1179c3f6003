/*
 * On each entry into the main activity scope, if ATTEMPT_DEVICE_ID_UPDATE is on, waits for the
 * first connected internet state and sends one device id update request; nothing else is done with
 * its result.
 */
package com.squareup.api.multipassauth

import com.squareup.connectivity.ConnectivityMonitor
import com.squareup.connectivity.InternetState.CONNECTED
import com.squareup.dagger.SingleInMainActivity
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.server.SimpleResponse
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature.ATTEMPT_DEVICE_ID_UPDATE

import io.reactivex.Single

import javax.inject.Inject

import shadow.com.squareup.mortar.subscribeWith
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

/**
 * When the feature is enabled, asks the server to update the device id once the internet is
 * first connected after entering the scope.
 */
@SingleInMainActivity
class RealMultipassDeviceIdUpdater @Inject constructor(
  private val connectivityMonitor: ConnectivityMonitor,
  private val multipassService: MultipassService,
  private val features: Features
) : Scoped {
  override fun onEnterScope(scope: MortarScope) {
    // The flag is read only on entry, so turning the feature on later has no effect until the
    // scope is entered again.
    if (!features.isEnabled(ATTEMPT_DEVICE_ID_UPDATE)) return
    // Because take(1) follows the filter, a later disconnect and reconnect sends no second
    // request.
    val observable = connectivityMonitor
      .internetState()
      .filter { it == CONNECTED }
      .take(1)
      .switchMapSingle {
        updateDeviceIdIfNeeded()
      }
    observable.subscribeWith(scope)
  }

  private fun updateDeviceIdIfNeeded(): Single<SuccessOrFailure<SimpleResponse>> =
    multipassService.updateDeviceIdIfNeeded().successOrFailure()

  override fun onExitScope() {
  }
}
