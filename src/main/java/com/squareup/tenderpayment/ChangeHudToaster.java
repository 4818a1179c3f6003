package com.squareup.tenderpayment;

import androidx.annotation.Nullable;

import com.squareup.payment.CompletedPayment;

/**
 * Shows the change-due toast prepared during a tender, once, when the tender flow ends.
 */
public interface ChangeHudToaster {
  /** Prepares the toast for a payment that just completed. */
  void prepare(CompletedPayment completedPayment);

  /** Prepares a toast naming what remains to be paid on a split tender. */
  void prepareRemainingBalanceToast(@Nullable String remainingAmount);

  void toastIfAvailable();

  void clear();
}
