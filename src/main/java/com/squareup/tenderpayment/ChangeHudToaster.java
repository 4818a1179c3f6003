package com.squareup.tenderpayment;

/**
 * Shows the change-due toast prepared during a tender, once, when the tender flow ends.
 */
public interface ChangeHudToaster {
  void toastIfAvailable();

  void clear();
}
