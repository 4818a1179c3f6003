/*
 * Declares optional waits at three points: before or after a write notify, or after the first
 * round trip following Miryo. The mutable delay and miryoType properties hold the settings, and
 * the three wait methods may throw InterruptedException.
 */
package com.squareup.tmn

interface MiryoWorkerDelayer {
  var delay: Long
  var miryoType: MiryoDelayType

  fun reset()
  fun miryoStarted()
  @Throws(InterruptedException::class)
  fun maybeDelayBeforeWriteNotify()
  @Throws(InterruptedException::class)
  fun maybeDelayAfterWriteNotify()
  @Throws(InterruptedException::class)
  fun maybeDelayAfterFirstRoundTripAfterMiryo()

  enum class MiryoDelayType {
    BeforeWriteNotify,
    AfterWriteNotify,
    AfterFirstRoundTrip
  }

  public enum class MiryoPhase {
    BeforeMiryo,
    BeforeFirstRoundTripAfterMiryo,
    BeforeSecondRoundTripAfterMiryo,

    Done
  }
}
