package com.squareup.wavpool.swipe;

import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.cardreader.CardReaderListeners;
import com.squareup.cardreader.MagSwipeListener;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

import io.reactivex.Observable;

import javax.inject.Inject;

/**
 * Carries the results of magstripe swipes from the decoder and the card readers to their
 * listeners: it is the readers' swipe listener from the moment it exists. Screens listen through
 * {@link SwipeBusWhenVisible}; only app-wide listeners read this bus directly.
 */
@SingleIn(AppScope.class)
public class SwipeBus implements MagSwipeListener {
  private final PublishRelay<SwipeEvents.SuccessfulSwipe> successfulSwipes = PublishRelay.create();
  private final PublishRelay<SwipeEvents.FailedSwipe> failedSwipes = PublishRelay.create();
  private final Danger danger = new Danger();

  @Inject public SwipeBus(CardReaderListeners cardReaderListeners) {
    cardReaderListeners.setMagSwipeListener(this);
  }

  @Override public void onSwipeSuccess(SwipeEvents.SuccessfulSwipe swipe) {
    post(swipe);
  }

  public void post(SwipeEvents.SuccessfulSwipe swipe) {
    successfulSwipes.accept(swipe);
  }

  public void post(SwipeEvents.FailedSwipe swipe) {
    failedSwipes.accept(swipe);
  }

  /** Every swipe, whether or not the app is visible. */
  public Danger DANGERdoNotUseDirectly() {
    return danger;
  }

  public final class Danger {
    public Observable<SwipeEvents.SuccessfulSwipe> successfulSwipes() {
      return successfulSwipes;
    }

    public Observable<SwipeEvents.FailedSwipe> failedSwipes() {
      return failedSwipes;
    }
  }
}
