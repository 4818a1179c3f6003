/*
 * Registers listeners on PauseAndResumePresenter under a root scope and a child scope, drives a
 * resume and a pause, and checks the log the listeners append to the shared calls list.
 */
package com.squareup.pauses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import shadow.mortar.MortarScope;

/** Pauses and resumes reach the registrants of live scopes; a late registrant hears of a running activity at once. */
public class PauseAndResumePresenterTest {
  private final List<String> calls = new ArrayList<>();

  private PausesAndResumes listener(String name) {
    return new PausesAndResumes() {
      @Override public void onPause() {
        calls.add(name + " paused");
      }

      @Override public void onResume() {
        calls.add(name + " resumed");
      }
    };
  }

  @Test public void registrantsFollowTheActivityWhileTheirScopeLives() {
    PauseAndResumePresenter presenter = new PauseAndResumePresenter();
    MortarScope root = MortarScope.buildRootScope().build("root");
    MortarScope screen = root.buildChild().build("screen");

    presenter.register(root, listener("a"));
    presenter.activityResumed();
    // Registered after activityResumed, b is told of the resume at once.
    presenter.register(screen, listener("b"));
    // Destroying the child scope drops b, so the later pause reaches only a.
    screen.destroy();
    presenter.activityPaused();

    assertEquals(List.of("a resumed", "b resumed", "a paused"), calls);
    assertFalse(presenter.isRunning());
  }
}
