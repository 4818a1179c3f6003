/*
 * Bridges touch reports into an Rx stream: onTouchEvent pushes into one shared subject and
 * observeTouchEvents hands out that same subject, so subscribers miss touches reported before they
 * subscribe.
 */
package com.squareup.ui;

import com.squareup.dagger.SingleInMainActivity;
import javax.inject.Inject;
import kotlin.Unit;
import rx.Observable;
import rx.subjects.PublishSubject;

/** Passes each reported touch event on to the current subscribers. */
@SingleInMainActivity
public class RealTouchEventMonitor implements TouchEventMonitor {
  private final PublishSubject<Unit> touchEvents = PublishSubject.create();

  @Inject public RealTouchEventMonitor() {
  }

  @Override public Observable<Unit> observeTouchEvents() {
    return touchEvents;
  }

  @Override public void onTouchEvent() {
    // Unit carries no data; only the emission itself signals a touch.
    touchEvents.onNext(Unit.INSTANCE);
  }
}
