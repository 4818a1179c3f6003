/*
 * Subscribes to OhSnapLoggable events on the bus and records each one's message as an OTTO_EVENT
 * entry in the OhSnap logger.
 */
package com.squareup.log;

import com.squareup.badbus.BadBus;
import com.squareup.badbus.BadBusRegistrant;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

@SingleIn(AppScope.class)
public final class OhSnapBusBoy implements BadBusRegistrant {
  private final OhSnapLogger logger;

  @Inject public OhSnapBusBoy(OhSnapLogger logger) {
    this.logger = logger;
  }

  @Override
  public Disposable registerOnBus(BadBus bus) {
    // The returned Disposable ends the subscription; disposing it stops the forwarding.
    return bus.events(OhSnapLoggable.class).subscribe(this::onLoggableEvent);
  }

  private void onLoggableEvent(OhSnapLoggable event) {
    logger.log(OhSnapLogger.EventType.OTTO_EVENT, event.getOhSnapMessage());
  }
}
