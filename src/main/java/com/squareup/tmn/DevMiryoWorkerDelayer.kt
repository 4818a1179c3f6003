/*
 * Blocks the calling thread for delay seconds at one configurable point of the Miryo flow, which
 * miryoType selects. A phase field counts round trips after miryoStarted, and reset returns it to
 * the start. Every hook returns at once while delay is zero.
 */
package com.squareup.tmn

import com.squareup.dagger.SingleInMainActivity
import com.squareup.tmn.MiryoWorkerDelayer.MiryoDelayType
import com.squareup.tmn.MiryoWorkerDelayer.MiryoDelayType.AfterFirstRoundTrip
import com.squareup.tmn.MiryoWorkerDelayer.MiryoDelayType.AfterWriteNotify
import com.squareup.tmn.MiryoWorkerDelayer.MiryoDelayType.BeforeWriteNotify
import com.squareup.tmn.MiryoWorkerDelayer.MiryoPhase
import com.squareup.tmn.MiryoWorkerDelayer.MiryoPhase.BeforeFirstRoundTripAfterMiryo
import com.squareup.tmn.MiryoWorkerDelayer.MiryoPhase.BeforeMiryo
import com.squareup.tmn.MiryoWorkerDelayer.MiryoPhase.BeforeSecondRoundTripAfterMiryo
import com.squareup.tmn.MiryoWorkerDelayer.MiryoPhase.Done
import javax.inject.Inject

/** Real implementation for dev builds. */
@SingleInMainActivity
class DevMiryoWorkerDelayer @Inject constructor() : MiryoWorkerDelayer {
  /**
   * Selects the single hook that sleeps. The other hooks never sleep.
   */
  override var miryoType: MiryoDelayType = BeforeWriteNotify
  /**
   * Measured in seconds, and zero turns every delay off.
   */
  override var delay: Long = 0
  private var miryoPhase: MiryoPhase = BeforeMiryo

  override fun maybeDelayBeforeWriteNotify() {
    if (delay == 0L) return
    if (miryoType == BeforeWriteNotify) sleepThreadIfDelayed()
  }

  override fun maybeDelayAfterWriteNotify() {
    if (delay == 0L) return
    if (miryoType == AfterWriteNotify) sleepThreadIfDelayed()
  }

  override fun miryoStarted() {
    miryoPhase = MiryoPhase.BeforeFirstRoundTripAfterMiryo
  }

  override fun maybeDelayAfterFirstRoundTripAfterMiryo() {
    if (delay == 0L) return
    // The phase check picks the second call after miryoStarted. The first call finds
    // BeforeFirstRoundTripAfterMiryo and moves to BeforeSecondRoundTripAfterMiryo. The second call
    // sleeps and then moves to Done.
    if (miryoType == AfterFirstRoundTrip &&
        miryoPhase == BeforeSecondRoundTripAfterMiryo) {
      sleepThreadIfDelayed()
    }
    sendProxyMessageToServerCalled()
  }

  override fun reset() {
    miryoPhase = BeforeMiryo
  }

  private fun sendProxyMessageToServerCalled() {
    // Done and BeforeMiryo leave the phase unchanged, so calls after the second round trip neither
    // sleep nor advance.
    miryoPhase = when (miryoPhase) {
      BeforeFirstRoundTripAfterMiryo -> BeforeSecondRoundTripAfterMiryo
      BeforeSecondRoundTripAfterMiryo -> Done
      else -> return
    }
  }

  /**
   * For example, a delay of 3 sleeps for 3000 ms on the calling thread.
   */
  private fun sleepThreadIfDelayed() {
    if (delay == 0L) return
    // Convert seconds into milliseconds by multiplying by 1000.
    Thread.sleep(delay * 1000)
  }
}
