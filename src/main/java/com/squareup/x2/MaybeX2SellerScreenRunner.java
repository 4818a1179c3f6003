package com.squareup.x2;

import com.squareup.protos.client.rolodex.Contact;
import com.squareup.comms.protos.common.TenderType;
import com.squareup.payment.tender.BaseTender;
import com.squareup.payment.tender.CashTender;
import com.squareup.payment.tender.OtherTender;
import com.squareup.protos.common.Money;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.x2.customers.CustomerInfoWithState;

import io.reactivex.Observable;

import shadow.com.squareup.Card;
import shadow.mortar.Scoped;

/**
 * The seller-side screens of a paired buyer display (X2), when there is one. Where there is none,
 * the runner does nothing and reports that it did not take the step.
 */
public interface MaybeX2SellerScreenRunner extends Scoped {
  /** The seller started creating a customer. */
  void sellerCreatingCustomer();

  /** The seller entered a flow that chooses or saves a customer; the buyer display follows. */
  void enteringSaveCustomer();

  /**
   * Offers a keyed card to the buyer display.
   *
   * @return true when the buyer display started the payment flow for it
   */
  boolean tenderKeyedCard(Money amountDue, Card card);

  /** The seller is setting up a tender of {@code tenderType}; the buyer display follows. */
  void configuringTender(TenderType tenderType);

  /** Hands a cash tender to the buyer display, which completes it. */
  void tenderCash(CashTender.Builder tender);

  /** Hands an other tender to the buyer display, which completes it. */
  void tenderOther(OtherTender.Builder tender);

  /** The seller cancelled the payment flow; the buyer display leaves it too. */
  void tenderFlowCanceled();

  /** Whether this is the seller side of an X2 device (Hodor). */
  boolean isHodor();

  /** Whether the buyer display is up and can show screens. */
  boolean isBranReady();

  /** The seller opened the customer create or edit screen {@code path} for {@code contact}. */
  void onCreateOrEditCustomer(RegisterTreeKey path, Contact contact,
      CustomerInfoWithState.State state);

  /** Keeps the contact the seller is about to add to the sale. */
  void saveCustomerContact(Contact contact);

  /** Customer details the buyer entered on the buyer display. */
  Observable<CustomerInfoWithState> onBuyerContactEntered();

  /** Whether the customer's details can be shown to the buyer now. */
  Observable<Boolean> onCanDisplayDetailsToBuyer();

  /** Shows the contact's details on the buyer display. */
  void displayCustomerDetails(Contact contact);

  /** The seller left the customer flow; the buyer display goes back with it. */
  void goBackInCustomerFlow();

  /** A completed split tender of {@code amount} was canceled; the buyer display drops it. */
  void removeCompletedTender(Money amount);

  /** Asks the buyer display to prompt the buyer to pay what the sale owes. */
  void promptForPayment();

  /** Asks the buyer display to prompt the buyer to pay {@code tender}, a split of the bill. */
  void promptForPayment(BaseTender.Builder tender);

  /** Whether the buyer display is up and can show screens: its current value and each change. */
  Observable<Boolean> branReady();

  /** Each payment method the buyer chose on the buyer display. */
  Observable<TenderType> onPaymentMethodSelected();

  /** The seller opened the activity applet's search; the buyer display follows. */
  void enteringActivitySearch();

  /** The seller left the activity applet's search; the buyer display follows. */
  void exitingActivitySearch();

  /** The activity search's results for a card read are shown; the buyer display follows. */
  void activitySearchCardRead();

  /** The seller left the choose-or-save customer flow; the buyer display leaves it too. */
  boolean dismissSaveCustomer();

  /** The seller cancelled saving the buyer's card; the buyer display leaves that flow. */
  boolean cancelSaveCard();

  /** Whether the buyer display shows its post-transaction screen. */
  boolean isOnPostTransactionMonitor();

  /** The key of the seller's picture-in-picture tender screen that follows the buyer display. */
  RegisterTreeKey pipTenderScope();
}
