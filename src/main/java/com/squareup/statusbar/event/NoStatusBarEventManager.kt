/*
 * Implements StatusBarEventManager as a stateless singleton in which every callback does nothing
 * and the click stream never emits.
 */
package com.squareup.statusbar.event

import com.squareup.statusbar.event.StatusBarEventManager.SoftwareUpdateState
import io.reactivex.Observable
import shadow.mortar.MortarScope

object NoStatusBarEventManager : StatusBarEventManager {
  override fun onEnterScope(scope: MortarScope) {
  }

  override fun onExitScope() {
  }

  override fun acceptViewClickEvent(action: String) {
  }

  /**
   * Observable.empty() completes at once without emitting, so subscribers receive no clicks and
   * see completion instead of an open stream.
   */
  override fun onViewClicked(): Observable<String> = Observable.empty()

  override fun onStatusBarAttachChanged() {
  }

  override fun onSoftwareUpdateStateChanged(softwareUpdateState: SoftwareUpdateState) {
  }

  override fun onStatusBarAvailable(available: Boolean) {
  }

  override fun onSignedOut() {
  }

  override fun onOfflineStateChanged(
    isInOfflineMode: Boolean,
    isInternetStateConnected: Boolean
  ) {
  }
}
