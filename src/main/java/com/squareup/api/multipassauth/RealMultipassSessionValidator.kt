/*
 * When VALIDATE_SESSION_ON_START is on at scope entry, calls the session status endpoint each time
 * the internet state reports connected.
 */
package com.squareup.api.multipassauth

import com.squareup.connectivity.ConnectivityMonitor
import com.squareup.connectivity.InternetState.CONNECTED
import com.squareup.dagger.SingleInMainActivity
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.server.SimpleResponse
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature.VALIDATE_SESSION_ON_START

import io.reactivex.Single

import javax.inject.Inject

import shadow.com.squareup.mortar.subscribeWith
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

/**
 * When the feature is enabled, validates the server session each time the internet becomes
 * connected while in the main activity scope.
 */
@SingleInMainActivity
class RealMultipassSessionValidator @Inject constructor(
  private val connectivityMonitor: ConnectivityMonitor,
  private val multipassService: MultipassService,
  private val features: Features
) : Scoped {
  override fun onEnterScope(scope: MortarScope) {
    // The flag is read once on entry, so later toggling has no effect until the next entry.
    if (!features.isEnabled(VALIDATE_SESSION_ON_START)) return

    // Unlike the device id updater there is no take(1): every CONNECTED emission starts a status
    // request, and switchMapSingle disposes any request still pending when the next one starts.
    val observable = connectivityMonitor
      .internetState()
      .filter { it == CONNECTED }
      .switchMapSingle {
        validateSession()
      }
    observable.subscribeWith(scope)
  }

  private fun validateSession(): Single<SuccessOrFailure<SimpleResponse>> =
    multipassService.status().successOrFailure()

  override fun onExitScope() {
  }
}
