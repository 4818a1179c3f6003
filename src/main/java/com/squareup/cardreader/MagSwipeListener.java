package com.squareup.cardreader;

import com.squareup.wavpool.swipe.SwipeEvents;

/**
 * Hears the swipes of a magstripe reader; the app sets it on {@link CardReaderListeners}.
 */
public interface MagSwipeListener {
  /** A card was swiped on a reader, outside a payment or ending one. */
  void onSwipeSuccess(SwipeEvents.SuccessfulSwipe swipe);
}
