/*
 * Runs the screen shown once an invoice is paid. When it enters scope it copies the key, card
 * reader id and remaining balance from its InvoicePaidScreen, then registers for reader-removal
 * and EMV insert/remove callbacks. On load it fills the action bar and the title and subtitle from
 * InvoicePaidScreenDataFactory. Reader events redraw the messages only when they concern the
 * stored reader. The "view invoices" button calls exit, which ends transaction metrics once and
 * then completes the buyer flow. The receipt is fetched from the Transaction on each use rather
 * than kept in a field.
 */
package com.squareup.ui.buyer.invoice;

import android.os.Bundle;

import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.dipper.EmvCardInsertRemoveProcessor;
import com.squareup.cardreader.ui.api.EmvDipScreenHandler;
import com.squareup.crm.CustomerManagementSettings;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.log.CheckoutInformationEventLogger;
import com.squareup.log.fastcheckout.CheckoutInformationEvent;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.payment.Payment;
import com.squareup.payment.PaymentReceipt;
import com.squareup.payment.Transaction;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.buyer.BuyerScopeRunner;
import com.squareup.ui.buyer.actionbar.BuyerNohoActionBar;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.ui.main.TransactionMetrics;
import com.squareup.util.Objects;
import com.squareup.util.RxViews;
import com.squareup.util.ViewString;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

public class InvoicePaidPresenter extends ViewPresenter<InvoicePaidView>
    implements EmvCardInsertRemoveProcessor, CardReaderHub.CardReaderAttachListener {

  protected final CheckoutInformationEventLogger checkoutInformationEventLogger;
  protected final CustomerManagementSettings customerManagementSettings;
  protected final OfflineModeMonitor offlineMode;
  protected final CardReaderHub cardReaderHub;
  protected final EmvDipScreenHandler emvDipScreenHandler;
  /**
   * Key passed to TransactionMetrics.endTransaction. It is copied from the screen key, so it is
   * null when the screen was rebuilt from a parcel.
   */
  protected String uniqueKey;

  private final InvoicePaidScreenDataFactory dataFactory;
  private final BuyerScopeRunner buyerScopeRunner;
  private final Transaction transaction;
  private final TransactionMetrics transactionMetrics;

  /** Set in {@link #onEnterScope}. */
  private InvoicePaidScreen screen;

  /** Set in {@link #onEnterScope}. */
  private Money remainingBalance;

  /** Set in {@link #onEnterScope}. */
  private CardReaderId smartCardReaderId;

  /** Set in {@link #endTransaction}. */
  private boolean transactionEnded;

  @Inject InvoicePaidPresenter(TransactionMetrics transactionMetrics,
      BuyerScopeRunner buyerScopeRunner, Transaction transaction,
      CheckoutInformationEventLogger checkoutInformationEventLogger,
      CustomerManagementSettings customerManagementSettings, OfflineModeMonitor offlineMode,
      CardReaderHub cardReaderHub, EmvDipScreenHandler emvDipScreenHandler,
      InvoicePaidScreenDataFactory dataFactory) {
    this.transactionMetrics = transactionMetrics;
    this.buyerScopeRunner = buyerScopeRunner;
    this.transaction = transaction;
    this.checkoutInformationEventLogger = checkoutInformationEventLogger;
    this.customerManagementSettings = customerManagementSettings;
    this.offlineMode = offlineMode;
    this.cardReaderHub = cardReaderHub;
    this.emvDipScreenHandler = emvDipScreenHandler;
    this.dataFactory = dataFactory;
  }

  @Override protected void onEnterScope(MortarScope scope) {
    screen = (InvoicePaidScreen) RegisterTreeKey.get(scope);
    uniqueKey = screen.uniqueKey;
    smartCardReaderId = screen.smartCardReaderId;
    remainingBalance = screen.remainingBalance;

    // The hub listener added here is matched by the removal in onExitScope. The EMV processor is
    // registered against the scope instead.
    cardReaderHub.addCardReaderAttachListener(this);
    emvDipScreenHandler.registerEmvCardInsertRemoveProcessor(scope, this);
  }

  @Override protected void onExitScope() {
    super.onExitScope();

    cardReaderHub.removeCardReaderAttachListener(this);
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    // The payment is read once here and captured by the subscription lambda below, so customer
    // changes are observed on this payment instance.
    Payment payment = getReceipt().getPayment();
    InvoicePaidView view = getView();

    initActionBar();
    updateMessages();

    // The save-card button is only offered for card receipts with the setting on. The subscription
    // is tied to this view and dropped on detach, so each load of a new view subscribes again.
    if (customerManagementSettings.isSaveCardPostTransactionEnabled() && getReceipt().isCard()) {
      RxViews.unsubscribeOnDetach(view, () -> payment.onCustomerChanged()
          .subscribe(o -> maybeShowSaveCardUpGlyph()));
    }
  }

  private void initActionBar() {
    BuyerNohoActionBar actionBar = getView().getActionBar();
    actionBar.setTitle(dataFactory.actionBarTitle());
    actionBar.setSubtitle(dataFactory.actionBarSubtitle());
    actionBar.hideUpGlyph();
    // The right button is the only way off this screen, because onBackPressed swallows back.
    actionBar.setUpRightButton(new ViewString.ResourceString(R.string.view_invoices), () -> {
      exit();

      return Unit.INSTANCE;
    });
  }

  private void updateMessages() {
    InvoicePaidView invoicePaidView = getView();

    // The title depends on both the reader id and the balance, so card insert or remove events
    // call this again to redraw it.
    invoicePaidView.setTitle(dataFactory.glyphTitle(smartCardReaderId, remainingBalance));
    invoicePaidView.setSubtitle(dataFactory.glyphSubtitle(remainingBalance));
  }

  @Override public void processEmvCardInserted(CardReaderInfo cardReaderInfo) {
    updateMessagesForSmartCard(cardReaderInfo.getCardReaderId());
  }

  @Override public void processEmvCardRemoved(CardReaderInfo cardReaderInfo) {
    updateMessagesForSmartCard(cardReaderInfo.getCardReaderId());
  }

  @Override public void onCardReaderAdded(CardReader cardReader) {
    // Don't care.
  }

  @Override public void onCardReaderRemoved(CardReader cardReader) {
    updateMessagesForSmartCard(cardReader.getId());
  }

  /**
   * Redraws only for the reader stored from the screen key. When that id is null, events from
   * readers that report a non-null id fail Objects.equal and are ignored. The hasView check stops
   * updateMessages calling getView when no view is attached.
   */
  private void updateMessagesForSmartCard(CardReaderId card) {
    if (Objects.equal(smartCardReaderId, card) && hasView()) {
      updateMessages();
    }
  }

  private void maybeShowSaveCardUpGlyph() {
    BuyerNohoActionBar actionBar = getView().getActionBar();
    GlyphTypeface.Glyph glyph = dataFactory.addCardGlyph(getReceipt().getPayment());

    // A null glyph leaves the action bar as it is, so a left button set on an earlier customer
    // change is not removed here.
    if (glyph != null) {
      actionBar.setLeftGlyphButton(glyph, () -> {
        onCustomerAddCardClicked();

        return Unit.INSTANCE;
      });
    }
  }

  /** Always consumes the back press. */
  boolean onBackPressed() {
    // Returning true means back is never passed on, so the screen can only be left through exit.
    return true;
  }

  private void endTransaction() {
    // The flag is set even when the payment is not complete. A later call then records nothing,
    // even if the payment has completed by then.
    if (!transactionEnded) {
      if (buyerScopeRunner.isPaymentComplete()) {
        transactionMetrics.endTransaction(uniqueKey);
      }

      transactionEnded = true;
    }
  }

  private void finish() {
    // The checkout event is logged only for a completed payment, with the bill's server id as the
    // token and false as the last argument.
    if (getReceipt().getPayment().isComplete()) {
      Payment payment = getReceipt().getPayment();
      CheckoutInformationEvent.TenderType tenderType = payment.getTenderTypeForLogging();
      String billToken = payment.getBillId().server_id;
      checkoutInformationEventLogger.finishCheckout(tenderType, billToken, false);
    }
    if (customerManagementSettings.isAddCustomerToSaleEnabled()) {
      getReceipt().getPayment().enqueueAttachContactTask();
    }
    // Runs last, after logging and any contact-attach task, and hands the payment to the runner to
    // close the buyer flow.
    buyerScopeRunner.completeBuyerFlow(getReceipt().getPayment());
  }

  private void onCustomerAddCardClicked() {
    buyerScopeRunner.goToFirstAddCardScreen(getReceipt());
  }

  private void exit() {
    // Metrics are ended before finish, so isPaymentComplete is checked before completeBuyerFlow
    // runs.
    endTransaction();
    finish();
  }

  private PaymentReceipt getReceipt() {
    // Each call asks the Transaction again for the last payment's receipt, so every caller sees
    // the current receipt.
    return transaction.requireReceiptForLastPayment();
  }
}
