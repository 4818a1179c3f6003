package com.squareup.ui.main.errors;

import rx.Observable;
import shadow.mortar.MortarScope;

/**
 * Drives a warning screen ({@link WarningCoordinator}): what it shows, and what its buttons, the
 * back key and its timeout do.
 */
public interface WarningWorkflow {
  /** Ties the workflow to the screen's scope. */
  void register(MortarScope scope);

  /** What the screen shows, current value first. */
  Observable<WarningScreenData> screenData();

  /** @return true when the back press was handled */
  boolean onBackPressed();

  void onCancelPressed();

  void onDefaultButtonPressed(WarningScreenButtonConfig.ButtonBehaviorType behavior);

  void onTopAlternativeButtonPressed(WarningScreenButtonConfig.ButtonBehaviorType behavior);

  void onTimeout(WarningScreenButtonConfig.ButtonBehaviorType behavior);
}
