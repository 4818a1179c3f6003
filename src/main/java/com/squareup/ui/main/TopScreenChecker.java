package com.squareup.ui.main;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.container.ContainerTreeKey;
import com.squareup.dagger.SingleInMainActivity;

import io.reactivex.Observable;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Tracks the screen on top of the main activity's container while its scope lives, so screens
 * can tell whether another screen (a dialog or card) covers them.
 */
@SingleInMainActivity
public class TopScreenChecker implements Scoped {
  private final PosContainer posContainer;
  private final BehaviorRelay<ContainerTreeKey> topScreen = BehaviorRelay.create();

  @Inject public TopScreenChecker(PosContainer posContainer) {
    this.posContainer = posContainer;
  }

  @Override public void onEnterScope(MortarScope scope) {
    MortarScopes.disposeOnExit(scope, PosContainers.nextScreen(posContainer).subscribe(topScreen));
  }

  @Override public void onExitScope() {
  }

  /** Emits whether {@code screen} is the top screen, now and as that changes. */
  public Observable<Boolean> unobscured(ContainerTreeKey screen) {
    return topScreen.map(screen::equals).distinctUntilChanged();
  }
}
