/*
 * Holds whether time tracking is enabled as observable state, seeded from
 * EmployeeManagementSettings when the scope is entered. enableOrDisableTimeTracking publishes an
 * event. Each event is paired with the latest state, a rebuilt State is emitted, and the choice is
 * written back to the settings. The subscription is disposed on scope exit. Until onEnterScope
 * runs, state() emits nothing and events are dropped, because PublishRelay keeps no backlog.
 */
package com.squareup.permissions;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.settings.server.EmployeeManagementSettings;
import com.squareup.util.Rx2Tuples;

import io.reactivex.Observable;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

@SingleIn(LoggedInScope.class)
public class TimeTrackingSettings implements Scoped {

  public static class State {
    public final boolean timeTrackingEnabled;

    public static class Builder {
      private boolean timeTrackingEnabled;

      public Builder setTimeTrackingEnabled(boolean timeTrackingEnabled) {
        this.timeTrackingEnabled = timeTrackingEnabled;
        return this;
      }

      public State build() {
        return new State(timeTrackingEnabled);
      }
    }

    State(boolean timeTrackingEnabled) {
      this.timeTrackingEnabled = timeTrackingEnabled;
    }

    /**
     * Copies the current values, so a change through the builder alters only the field set
     * afterward.
     */
    Builder builder() {
      return new Builder()
          .setTimeTrackingEnabled(this.timeTrackingEnabled);
    }
  }

  private static abstract class Event {
  }

  private class TimeTrackingSettingsChangedEvent extends Event {
    boolean shouldEnableTimeTracking;

    TimeTrackingSettingsChangedEvent(boolean shouldEnableTimeTracking) {
      this.shouldEnableTimeTracking = shouldEnableTimeTracking;
    }
  }

  /**
   * Starts empty. initTimeTrackingSettings gives it its first value, and late subscribers receive
   * the newest State.
   */
  private final BehaviorRelay<State> state = BehaviorRelay.create();
  private final PublishRelay<Event> events = PublishRelay.create();
  private final EmployeeManagementSettings employeeManagementSettings;

  @Inject TimeTrackingSettings(EmployeeManagementSettings employeeManagementSettings) {
    this.employeeManagementSettings = employeeManagementSettings;
  }

  @Override
  public void onEnterScope(MortarScope scope) {
    // Seeding comes before subscribing, so withLatestFrom already has a state. Otherwise an early
    // event would be ignored.
    initTimeTrackingSettings();

    TimeTrackingSettings settings = this;
    MortarScopes.disposeOnExit(scope,
        events.withLatestFrom(state, Rx2Tuples.toPair())
            .subscribe(Rx2Tuples.expandPair((event, state) -> settings.onEvent(event, state))));
  }

  public Observable<State> state() {
    return state;
  }

  private void initTimeTrackingSettings() {
    state.accept(new State.Builder()
        .setTimeTrackingEnabled(employeeManagementSettings.isTimecardEnabled())
        .build());
  }

  public void enableOrDisableTimeTracking(boolean shouldEnableTimeTracking) {
    events.accept(new TimeTrackingSettingsChangedEvent(shouldEnableTimeTracking));
  }

  private void onEvent(Event event, TimeTrackingSettings.State state) {
    // Unknown Event subclasses are ignored silently.
    if (event instanceof TimeTrackingSettingsChangedEvent) {
      onTimeTrackingSettingsChangedEvent((TimeTrackingSettingsChangedEvent) event, state);
    }
  }

  private void onTimeTrackingSettingsChangedEvent(TimeTrackingSettingsChangedEvent event, TimeTrackingSettings.State state) {
    // The new state is emitted before the flag is persisted under TIME_TRACKING. For example,
    // passing false emits timeTrackingEnabled=false and then stores false.
    this.state.accept(state.builder()
        .setTimeTrackingEnabled(event.shouldEnableTimeTracking)
        .build());
    employeeManagementSettings.setBoolean(
        EmployeeManagementSettings.FieldName.TIME_TRACKING, event.shouldEnableTimeTracking);
  }

  @Override
  public void onExitScope() {
  }
}
