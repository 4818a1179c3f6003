/*
 * A no-op MiryoWorkerDelayer: every hook does nothing, and both properties read fixed values and
 * ignore writes.
 */
package com.squareup.tmn

import com.squareup.dagger.SingleInMainActivity
import com.squareup.tmn.MiryoWorkerDelayer.MiryoDelayType
import com.squareup.tmn.MiryoWorkerDelayer.MiryoDelayType.BeforeWriteNotify

import javax.inject.Inject

/** Prod impl (noop). */
@SingleInMainActivity
internal class ProdMiryoWorkerDelayer @Inject constructor() : MiryoWorkerDelayer {
  /**
   * Reads always return BeforeWriteNotify; the setter throws the value away.
   */
  override var miryoType: MiryoDelayType
    get() = BeforeWriteNotify
    set(value) {}

  /**
   * Reads always return 0, whatever was set.
   */
  override var delay: Long
    get() = 0L
    set(value) {}

  override fun miryoStarted() {}
  override fun maybeDelayBeforeWriteNotify() {}
  override fun maybeDelayAfterWriteNotify() {}
  override fun maybeDelayAfterFirstRoundTripAfterMiryo() {}
  override fun reset() {}
}
