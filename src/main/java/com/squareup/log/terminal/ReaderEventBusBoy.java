/*
 * Turns reader activity into analytics reader events. Successful and failed swipes from the swipe
 * bus, and contact-support events from the bad bus, each map to one fixed reader name. The two
 * registrations are independent, and each returns a Disposable that the caller must keep and
 * dispose to stop logging.
 */
package com.squareup.log.terminal;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterReaderName;
import com.squareup.badbus.BadBus;
import com.squareup.badbus.BadBusRegistrant;
import com.squareup.wavpool.swipe.SwipeBus;
import com.squareup.wavpool.swipe.SwipeEvents;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

/** Listens for reader events and logs them to analytics. */
public class ReaderEventBusBoy implements BadBusRegistrant {
  private final Analytics analytics;
  private final SwipeBus swipeBus;

  @Inject ReaderEventBusBoy(Analytics analytics, SwipeBus swipeBus) {
    this.analytics = analytics;
    this.swipeBus = swipeBus;
  }

  /** Registers on a different bus from the {@link BadBus}. See {@link #registerOnBus(BadBus)}. */
  public Disposable registerOnSwipeBus() {
    // Both swipe streams are bundled so that one dispose call ends the two subscriptions together.
    return new CompositeDisposable(
        swipeBus.DANGERdoNotUseDirectly().successfulSwipes().subscribe(swipe -> onSwipeSuccess()),
        swipeBus.DANGERdoNotUseDirectly().failedSwipes().subscribe(swipe -> onSwipeFailed()));
  }

  /**
   * A ContactSupport event is logged as a dead reader.
   */
  @Override public Disposable registerOnBus(BadBus bus) {
    return bus.events(SwipeEvents.ContactSupport.class)
        .subscribe(event -> onBadReader());
  }

  private void onSwipeSuccess() {
    analytics.logReaderEvent(RegisterReaderName.SWIPE_SUCCEEDED);
  }

  private void onSwipeFailed() {
    analytics.logReaderEvent(RegisterReaderName.SWIPE_FAILED);
  }

  private void onBadReader() {
    analytics.logReaderEvent(RegisterReaderName.DEAD_READER);
  }
}
