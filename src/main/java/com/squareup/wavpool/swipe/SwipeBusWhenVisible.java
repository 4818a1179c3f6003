/*
 * Narrows the app-wide swipe bus to swipes that arrive while the pause-and-resume registrar
 * reports the activity running; successful and failed swipes are filtered the same way.
 */
package com.squareup.wavpool.swipe;

import com.squareup.pauses.PauseAndResumeRegistrar;

import io.reactivex.Observable;

import javax.inject.Inject;

/** The swipes of the {@link SwipeBus} that happen while the app's activity is running. */
public class SwipeBusWhenVisible {
  private final SwipeBus swipeBus;
  private final PauseAndResumeRegistrar pauseAndResumeRegistrar;

  @Inject public SwipeBusWhenVisible(SwipeBus swipeBus,
      PauseAndResumeRegistrar pauseAndResumeRegistrar) {
    this.swipeBus = swipeBus;
    this.pauseAndResumeRegistrar = pauseAndResumeRegistrar;
  }

  public Observable<SwipeEvents.SuccessfulSwipe> successfulSwipes() {
    // The running check is made at each swipe, not at subscription, so a subscriber stays
    // subscribed across a pause and misses any swipe posted meanwhile; the bus's publish relays
    // replay nothing on resume.
    return swipeBus.DANGERdoNotUseDirectly().successfulSwipes()
        .filter(swipe -> pauseAndResumeRegistrar.isRunning());
  }

  public Observable<SwipeEvents.FailedSwipe> failedSwipes() {
    return swipeBus.DANGERdoNotUseDirectly().failedSwipes()
        .filter(swipe -> pauseAndResumeRegistrar.isRunning());
  }
}
