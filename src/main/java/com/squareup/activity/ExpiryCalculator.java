/*
 * Decides whether a bill needs attention soon by two tests: a stored offline card payment nearing
 * its expiry, or a card tender nearing the end of its tip window. Deadlines come from account and
 * paper-signature settings and are compared against the injected clock.
 */
package com.squareup.activity;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.papersignature.PaperSignatureSettings;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.transactionhistory.pending.StoreAndForwardState;
import com.squareup.util.Clock;

import javax.inject.Inject;

@SingleIn(LoggedInScope.class)
public class ExpiryCalculator {

  /**
   * The period for which if payment will expire within is considered "expiring soon".
   * {@code 86400000 = 24 hours * 60 minutes * 60 seconds * 1000 ms}.
   */
  public static final long STORED_PAYMENT_EXPIRES_SOON_THRESHOLD_MS = 86400000L;

  private final AccountStatusSettings accountStatusSettings;
  private final PaperSignatureSettings paperSignatureSettings;
  private final Clock clock;

  @Inject ExpiryCalculator(AccountStatusSettings accountStatusSettings,
      PaperSignatureSettings paperSignatureSettings, Clock clock) {
    this.accountStatusSettings = accountStatusSettings;
    this.paperSignatureSettings = paperSignatureSettings;
    this.clock = clock;
  }

  public boolean isExpiringSoon(BillHistory bill) {
    return isStoredPaymentExpiringSoon(bill) || isTipExpiringSoon(bill);
  }

  public boolean isStoredPaymentExpiringSoon(BillHistory bill) {
    // Only pending bills that have not been forwarded and include a card tender can expire; any
    // other bill returns false.
    if (bill.pending && //
        bill.storeAndForward != StoreAndForwardState.FORWARDED && //
        bill.hasCardTender()) {
      long paymentExpires =
          bill.time.getTime() + accountStatusSettings.getStoreAndForwardSettings()
              .getPaymentExpirationMillis();
      // With a 72-hour expiration, a bill made at time T expires at T+72h and counts as expiring
      // soon from T+48h onward, including after it has already expired.
      long threshold = paymentExpires - STORED_PAYMENT_EXPIRES_SOON_THRESHOLD_MS;
      return clock.getCurrentTimeMillis() >= threshold;
    } else {
      return false;
    }
  }

  /**
   * An unsettled card tender warns once the current time reaches its timestamp plus the tip warn
   * period.
   */
  public boolean isTipExpiringSoon(TenderHistory tender) {
    return tender.isUnsettledCardTender() //
        && clock.getCurrentTimeMillis() >= //
        tender.timestamp.getTime() + paperSignatureSettings.getTipWarnPeriodMillis();
  }

  /**
   * True as soon as any tender qualifies; a bill with no tenders returns false.
   */
  private boolean isTipExpiringSoon(BillHistory bill) {
    for (TenderHistory tender : bill.getTenders()) {
      if (isTipExpiringSoon(tender)) {
        return true;
      }
    }
    return false;
  }
}
