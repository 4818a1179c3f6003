package com.squareup.badbus;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;
import io.reactivex.Observable;

/**
 * An app-wide event bus: each posted event goes, on the posting thread, to the subscribers of its
 * type (and of its supertypes) at that moment.
 */
public class BadBus implements BadEventSink {
  private final Relay<Object> events = PublishRelay.create().toSerialized();

  @Override public void post(Object event) {
    events.accept(event);
  }

  public <T> Observable<T> events(Class<T> type) {
    return events.ofType(type);
  }
}
