/*
 * Publishes the applet most recently reported as selected. On scope entry it subscribes to each
 * applet's onSelected stream, tying each subscription to the Mortar scope, and pushes that applet
 * into a relay that replays the latest value to new subscribers.
 */
package com.squareup.applet;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.dagger.SingleInMainActivity;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Tracks the selected applet, emits when the value changes.
 */
@SingleInMainActivity
public class AppletSelection implements Scoped {
  private final BehaviorRelay<Applet> selectedApplet = BehaviorRelay.create();
  private final List<Applet> applets;

  @Inject AppletSelection(Applets applets) {
    this.applets = applets.getApplets();
  }

  @Override public void onEnterScope(MortarScope scope) {
    for (Applet applet : applets) {
      MortarScopes.disposeOnExit(scope, applet.onSelected().subscribe(ignored -> {
        // Skips re-emitting when the same applet is selected again, so subscribers see only
        // changes.
        if (selectedApplet.getValue() == applet) {
          return;
        }
        selectedApplet.accept(applet);
      }));
    }
  }

  @Override public void onExitScope() {
  }

  public Observable<Applet> selectedApplet() {
    return selectedApplet;
  }
}
