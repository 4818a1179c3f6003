/*
 * Stands in for the buyer-display runner when no buyer display is paired. Every notification has
 * an empty body, every boolean answer is false, and each stream either emits false once or emits
 * nothing. Callers that check the boolean results fall back to their own seller screens. The only
 * call that fails is the request for the picture-in-picture tender scope, which throws.
 */
package com.squareup.x2;

import com.squareup.comms.protos.common.TenderType;
import com.squareup.payment.tender.BaseTender;
import com.squareup.payment.tender.CashTender;
import com.squareup.payment.tender.OtherTender;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.common.Money;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.x2.customers.CustomerInfoWithState;

import io.reactivex.Observable;

import javax.inject.Inject;

import shadow.com.squareup.Card;
import shadow.mortar.MortarScope;

/** There is no buyer display: every step is left to the seller's own screens. */
public final class NoX2SellerScreenRunner implements MaybeX2SellerScreenRunner {
  /**
   * Injectable with no dependencies, and it keeps no state, so all instances behave the same.
   */
  @Inject public NoX2SellerScreenRunner() {
  }

  @Override public void onEnterScope(MortarScope scope) {
  }

  @Override public void onExitScope() {
  }

  @Override public void sellerCreatingCustomer() {
  }

  @Override public void enteringActivitySearch() {
  }

  @Override public void exitingActivitySearch() {
  }

  @Override public void activitySearchCardRead() {
  }

  @Override public void enteringSaveCustomer() {
  }

  /**
   * False tells the caller that the buyer display did not take the keyed card, so the seller side
   * runs the payment itself.
   */
  @Override public boolean tenderKeyedCard(Money amountDue, Card card) {
    return false;
  }

  @Override public void configuringTender(TenderType tenderType) {
  }

  @Override public void tenderCash(CashTender.Builder tender) {
  }

  @Override public void tenderOther(OtherTender.Builder tender) {
  }

  @Override public void tenderFlowCanceled() {
  }

  @Override public boolean isHodor() {
    return false;
  }

  @Override public boolean isBranReady() {
    return false;
  }

  @Override public void onCreateOrEditCustomer(RegisterTreeKey path, Contact contact,
      CustomerInfoWithState.State state) {
  }

  @Override public void saveCustomerContact(Contact contact) {
  }

  @Override public Observable<CustomerInfoWithState> onBuyerContactEntered() {
    // Never emits and never completes, so subscribers wait and receive no buyer-entered details.
    return Observable.never();
  }

  @Override public Observable<Boolean> onCanDisplayDetailsToBuyer() {
    // Emits false once and then completes.
    return Observable.just(false);
  }

  @Override public void displayCustomerDetails(Contact contact) {
  }

  @Override public void goBackInCustomerFlow() {
  }

  @Override public void removeCompletedTender(Money amount) {
  }

  @Override public void promptForPayment() {
  }

  @Override public void promptForPayment(BaseTender.Builder tender) {
  }

  /** No buyer display is ever up. */
  @Override public Observable<Boolean> branReady() {
    // Emits a single false and completes, so a subscriber sees the display as not ready once and
    // gets no later change.
    return Observable.just(false);
  }

  /** No buyer display, so the buyer never chooses a payment method on one. */
  @Override public Observable<TenderType> onPaymentMethodSelected() {
    return Observable.never();
  }

  @Override public boolean dismissSaveCustomer() {
    return false;
  }

  @Override public boolean cancelSaveCard() {
    return false;
  }

  @Override public boolean isOnPostTransactionMonitor() {
    return false;
  }

  /** There is no buyer display, so there is no tender screen following it. */
  @Override public RegisterTreeKey pipTenderScope() {
    // Every call fails with IllegalStateException; here isBranReady and isHodor are both false,
    // which callers can check before asking.
    throw new IllegalStateException("No X2 buyer display");
  }
}
