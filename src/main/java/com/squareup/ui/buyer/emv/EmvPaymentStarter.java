package com.squareup.ui.buyer.emv;

import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.dipper.ActiveCardReader;
import com.squareup.dagger.SingleIn;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.tender.SmartCardTenderBuilder;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.common.Money;
import com.squareup.ui.buyer.BuyerScope;

import javax.inject.Inject;

import static com.squareup.util.Preconditions.checkState;

/**
 * Prepares the smart card tender in edit for an EMV payment and starts that payment on the active
 * card reader. One per buyer scope, shared by the EMV scope's runner, its processor and the
 * preparing screen.
 */
@SingleIn(BuyerScope.class)
public class EmvPaymentStarter {
  private final TenderInEdit tenderInEdit;
  private final ActiveCardReader activeCardReader;
  private final CardholderNameProcessor.NameFetchInfo nameFetchInfo;

  @Inject EmvPaymentStarter(TenderInEdit tenderInEdit, ActiveCardReader activeCardReader,
      CardholderNameProcessor.NameFetchInfo nameFetchInfo) {
    this.tenderInEdit = tenderInEdit;
    this.activeCardReader = activeCardReader;
    this.nameFetchInfo = nameFetchInfo;
  }

  /**
   * Marks the smart card tender in edit as a tap or a dip. Safe to call more than once for one
   * payment: the EMV scope's runner and its processor both call it on entering the scope.
   */
  public void setUpEmvPayment(boolean isContactless) {
    SmartCardTenderBuilder tender = tenderInEdit.requireSmartCardTender();
    tender.setSmartCardEntryMethod(isContactless
        ? CardTender.Card.EntryMethod.CONTACTLESS
        : CardTender.Card.EntryMethod.EMV);
  }

  /**
   * Starts the dip payment for the tender's amount on the active reader, once: a payment already
   * started on the reader is left alone.
   */
  public void startPaymentOnActiveReader() {
    SmartCardTenderBuilder tender = tenderInEdit.requireSmartCardTender();
    if (tender.hasStartedPaymentOnReader()) return;
    CardReader cardReader = activeCardReader.getActiveCardReader();
    checkState(cardReader != null, "No active card reader to start the EMV payment on");
    Money amount = tender.getAmount();
    // A card tender is tendered in full: the amount tendered is the amount to authorize.
    cardReader.startPayment(amount.amount, amount.amount);
    tender.paymentStartedOnReader();
    nameFetchInfo.setDipPaymentStarted();
  }
}
