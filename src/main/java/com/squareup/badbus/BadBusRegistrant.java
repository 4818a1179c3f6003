package com.squareup.badbus;

import io.reactivex.disposables.Disposable;

/** Subscribes itself to the events it handles on a {@link BadBus}. */
public interface BadBusRegistrant {
  /** @return undoes the subscriptions */
  Disposable registerOnBus(BadBus bus);
}
