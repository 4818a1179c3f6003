package com.squareup.receipt;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.EventNamedAction;
import com.squareup.analytics.RegisterTapName;
import com.squareup.analytics.event.v1.DetailEvent;

import javax.inject.Inject;

/**
 * Logs how a receipt went out: by email, by text message or on paper. Resends are the ones asked
 * for from a past bill; "default" marks an email or phone that the buyer had on file. The tree
 * names no events for these: each is logged as an action named after its method, with the two
 * flags as its detail.
 */
public class ReceiptAnalytics {
  enum ReceiptAction implements EventNamedAction {
    EMAIL_RECEIPT, SMS_RECEIPT, PRINT_RECEIPT, NO_RECEIPT;

    @Override public String getName() {
      return name();
    }
  }

  private final Analytics analytics;

  @Inject public ReceiptAnalytics(Analytics analytics) {
    this.analytics = analytics;
  }

  public void logEmail(boolean resend, boolean toDefault) {
    log(ReceiptAction.EMAIL_RECEIPT, resend, toDefault);
  }

  public void logSms(boolean resend, boolean toDefault) {
    log(ReceiptAction.SMS_RECEIPT, resend, toDefault);
  }

  public void logPrint(boolean resend) {
    log(ReceiptAction.PRINT_RECEIPT, resend, false);
  }

  /** The buyer declined a receipt: none went out. */
  public void logNone() {
    log(ReceiptAction.NO_RECEIPT, false, false);
  }

  public void logTap(RegisterTapName tapName) {
    analytics.logTap(tapName);
  }

  private void log(ReceiptAction action, boolean resend, boolean toDefault) {
    analytics.logEvent(new DetailEvent(action, "resend=" + resend + ", default=" + toDefault));
  }
}
