package com.squareup.ui;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;

/**
 * Inject a monitor into an interested party to be notified of touch events.
 *
 * To monitor touch events in your component:
 * - Take a [TouchEventMonitor] in your dagger module
 * - Call [TouchEventMonitor.observeTouchEvents] to start subscribing.
 * - Call [TouchEventMonitor.onTouchEvent] when a new touch event occurs.
 */
public interface TouchEventMonitor {

  Observable<Unit> observeTouchEvents();
  void onTouchEvent();

  /**
   * observeTouchEvents emits no items and completes at once, and onTouchEvent ignores every call.
   */
  class NoOp implements TouchEventMonitor {
    @Inject NoOp() {
    }

    @Override public Observable<Unit> observeTouchEvents() {
      return Observable.empty();
    }

    @Override public void onTouchEvent() {
    }
  }
}
