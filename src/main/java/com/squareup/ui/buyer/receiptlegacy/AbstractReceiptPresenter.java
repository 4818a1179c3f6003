/*
 * Runs the legacy receipt screen shown after a payment: it shows the amount, offers email, SMS,
 * print, formal print or no receipt, and offers customer and save-card buttons. It ends the
 * transaction when the buyer taps New Sale or a timer runs out. onEnterScope reads the screen key
 * and registers the card-reader and dip listeners; onLoad wires view clicks, the auto-close
 * watchdog and the buyer-locale stream. Each locale emission re-renders text through
 * buyerLocaleUpdated and the abstract hooks that subclasses implement. Receipt data is read
 * through getReceipt each time. The send paths do nothing once buyerScopeRunner reports a receipt
 * selection, and finish and endTransaction keep flags so repeated calls take effect once.
 */
package com.squareup.ui.buyer.receiptlegacy;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.squareup.CountryCode;
import com.squareup.activity.refund.CreatorDetailsHelper;
import com.squareup.address.CountryResources;
import com.squareup.analytics.Analytics;
import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.card.CardBrands;
import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.dipper.EmvCardInsertRemoveProcessor;
import com.squareup.cardreader.ui.api.EmvDipScreenHandler;
import com.squareup.checkoutflow.datamodels.receipt.ReceiptAutoCloseOverride;
import com.squareup.checkoutflow.datamodels.receipt.ReceiptAutoCloseProvider;
import com.squareup.crm.CustomerManagementSettings;
import com.squareup.crm.events.CrmScreenTimeoutEvent;
import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.locale.LocaleOverrideFactory;
import com.squareup.log.CheckoutInformationEventLogger;
import com.squareup.log.fastcheckout.CheckoutInformationEvent;
import com.squareup.loyalty.LoyaltySettings;
import com.squareup.merchantimages.CuratedImage;
import com.squareup.payment.BillPayment;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.payment.Payment;
import com.squareup.payment.PaymentReceipt;
import com.squareup.payment.Transaction;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.print.PrintSettings;
import com.squareup.print.PrinterStation;
import com.squareup.print.PrinterStations;
import com.squareup.print.payload.ReceiptPayload;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.common.Money;
import com.squareup.queue.Tasks;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.receipt.ReceiptSender;
import com.squareup.register.tutorial.TutorialPresenter;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.Emails;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.thread.executor.MainThread;
import com.squareup.tutorialv2.TutorialCore;
import com.squareup.ui.buyer.BuyerScopeRunner;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.ui.main.TopScreenChecker;
import com.squareup.ui.main.TransactionMetrics;
import com.squareup.util.MortarScopesRx1;
import com.squareup.util.Objects;
import com.squareup.util.OptionalExtensionsKt;
import com.squareup.util.Res;
import com.squareup.util.RxWatchdog;
import com.squareup.util.Strings;
import com.squareup.util.rx2.Rx2Views;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import kotlin.Unit;

import rx.subscriptions.CompositeSubscription;

import shadow.com.squareup.Card;
import shadow.com.squareup.mortar.ContextPresenter;
import shadow.com.squareup.mortar.HasContext;
import shadow.com.squareup.picasso.RequestCreator;
import shadow.com.squareup.workflow.ui.HandlesBack;
import shadow.mortar.MortarScope;

/**
 * Handles interactions with the receiptlegacy screen.
 */
@Deprecated
public abstract class AbstractReceiptPresenter<T extends AbstractReceiptPresenter.AbstractReceiptView> extends
        ContextPresenter<T>
        implements HandlesBack, EmvCardInsertRemoveProcessor, CardReaderHub.CardReaderAttachListener {

  /**
   * Two minutes, that is 120000 ms. It is the fallback delay for doScheduleFinish when no override
   * is set, and it is the only timeout restartScreenTimeout uses.
   */
  static long DEFAULT_RECEIPT_AUTOCLOSE_MS = TimeUnit.MINUTES.toMillis(2);

  /**
   * Auto-closes the screen once the delay scheduled by {@link #doScheduleFinish()} has passed.
   */
  private final Runnable autoFinisher = () -> {
    // Logs the missed loyalty reason before ending the transaction and completing the buyer flow.
    // Unlike onNewSaleClicked, this path does not decline the receipt.
    checkAndEnqueueMissedOpportunity();
    endTransaction();
    finish();
  };

  protected final BuyerScopeRunner buyerScopeRunner;
  protected final AccountStatusSettings settings;
  private final MainThread mainThread;
  protected final OfflineModeMonitor offlineMode;
  private final Transaction transaction;
  /**
   * Set by endTransaction so metrics are ended at most once, even when both New Sale and the
   * auto-finisher reach it.
   */
  private boolean transactionEnded;
  protected final TransactionMetrics transactionMetrics;
  // logger for post-transaction activities
  protected final CheckoutInformationEventLogger checkoutInformationEventLogger;
  protected final CustomerManagementSettings customerManagementSettings;
  protected final CardReaderHub cardReaderHub;
  protected final EmvDipScreenHandler emvDipScreenHandler;
  protected final Provider<CountryCode> countryCodeProvider;
  protected final BuyerFlowReceiptManager buyerFlowReceiptManager;
  private final PhoneNumberHelper phoneNumbers;
  private final PrinterStations printerStations;
  protected final ReceiptSender receiptSender;
  private final TutorialCore tutorialCore;
  protected final Analytics analytics;
  private final BuyerLocaleOverride buyerLocaleOverride;
  private final CuratedImage curatedImage;
  protected final ReceiptAutoCloseProvider receiptAutoCloseProvider;
  protected final Features features;
  private final TopScreenChecker topScreenChecker;
  private final RetrofitQueue retrofitQueue;
  private final EmployeeManagement employeeManagement;
  private final PrintSettings printSettings;
  private final Res res;
  protected final ReceiptEmailAndLoyaltyHelper emailAndLoyaltyHelper;

  // Receipt autoClose
  private final RxWatchdog<Unit> autoClose;

  /**
   * Holds the RxJava 1 subscriptions made in onLoad. The field below holds the RxJava 2
   * disposables. Both are cleared, not disposed, in dropView, so the next onLoad can add to them
   * again.
   */
  private final CompositeSubscription subscriptions;
  private final CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Latest factory from buyerLocaleOverride. It stays null until the first emission after onLoad,
   * and it is later read by updateMessagesForSmartCard and showEmailAndSmsRows.
   */
  private LocaleOverrideFactory localeOverride;

  /**
   * Guards finish so the buyer flow is completed only once per presenter.
   */
  private boolean isFinishing;
  protected final LoyaltySettings loyaltySettings;

  /** Reader whose card insertion and removal update the screen messages. */
  @Nullable private CardReaderId smartCardReaderId;
  /**
   * Screen key read in onEnterScope. onLoad later passes it to topScreenChecker to learn when this
   * screen is unobscured.
   */
  private ReceiptScreenLegacy screen;

  /**
   * Copied from the screen key and handed to transactionMetrics.endTransaction.
   */
  protected String uniqueKey;
  private final TutorialPresenter tutorialPresenter;

  /**
   * Only stores collaborators. The watchdog is built on the main scheduler and thread enforcer,
   * but nothing is scheduled or subscribed until onLoad.
   */
  protected AbstractReceiptPresenter(BuyerScopeRunner buyerScopeRunner,
      AccountStatusSettings settings, Provider<CountryCode> countryCodeProvider,
      TransactionMetrics transactionMetrics, ReceiptSender receiptSender,
      TutorialPresenter tutorialPresenter,
      CheckoutInformationEventLogger checkoutInformationEventLogger,
      CustomerManagementSettings customerManagementSettings, CardReaderHub cardReaderHub,
      EmvDipScreenHandler emvDipScreenHandler, PhoneNumberHelper phoneNumbers,
      PrinterStations printerStations, CuratedImage curatedImage,
      ReceiptAutoCloseProvider receiptAutoCloseProvider, MainThread mainThread,
      OfflineModeMonitor offlineMode, @Main Scheduler scheduler, @Main ThreadEnforcer enforcer,
      TopScreenChecker topScreenChecker, Transaction transaction, Analytics analytics,
      Features features, TutorialCore tutorialCore,
      BuyerLocaleOverride buyerLocaleOverride, BuyerFlowReceiptManager buyerFlowReceiptManager,
      LoyaltySettings loyaltySettings, @Tasks RetrofitQueue retrofitQueue,
      EmployeeManagement employeeManagement, Res res, PrintSettings printSettings,
      ReceiptEmailAndLoyaltyHelper emailAndLoyaltyHelper) {
    this.buyerScopeRunner = buyerScopeRunner;
    this.settings = settings;
    this.countryCodeProvider = countryCodeProvider;
    this.transactionMetrics = transactionMetrics;
    this.receiptSender = receiptSender;
    this.tutorialPresenter = tutorialPresenter;
    this.checkoutInformationEventLogger = checkoutInformationEventLogger;
    this.customerManagementSettings = customerManagementSettings;
    this.phoneNumbers = phoneNumbers;
    this.printerStations = printerStations;
    this.cardReaderHub = cardReaderHub;
    this.emvDipScreenHandler = emvDipScreenHandler;
    this.curatedImage = curatedImage;
    this.receiptAutoCloseProvider = receiptAutoCloseProvider;
    this.mainThread = mainThread;
    this.offlineMode = offlineMode;
    this.topScreenChecker = topScreenChecker;
    this.transaction = transaction;
    this.autoClose = new RxWatchdog<>(scheduler, enforcer);
    this.analytics = analytics;
    this.features = features;
    this.tutorialCore = tutorialCore;
    this.buyerLocaleOverride = buyerLocaleOverride;
    this.buyerFlowReceiptManager = buyerFlowReceiptManager;
    this.loyaltySettings = loyaltySettings;
    this.retrofitQueue = retrofitQueue;
    this.employeeManagement = employeeManagement;
    this.res = res;
    this.printSettings = printSettings;
    this.emailAndLoyaltyHelper = emailAndLoyaltyHelper;

    subscriptions = new CompositeSubscription();
  }

  /**
   * Returns true only when the device is online, the payment is a BillPayment, settings allow the
   * button for the mag-stripe or EMV tender in flight, and no attached customer already has a
   * matching card. Without a customer, passing the first checks is enough.
   */
  public static boolean shouldShowAddCardButton(Payment payment, OfflineModeMonitor offlineMode,
      CustomerManagementSettings customerManagementSettings) {
    if (!offlineMode.isInOfflineMode() && payment instanceof BillPayment) {
      BillPayment billPayment = (BillPayment) payment;
      if (!customerManagementSettings.showCardButtonEnabledForTenderType(
          billPayment.hasMagStripeTenderInFlight(), billPayment.hasEmvTenderInFlight())) {
        return false;
      }
      if (billPayment.hasCustomer()) {
        Card card = billPayment.getCard();
        // Takes the last four digits of the PAN. For a 16-digit PAN this is substring(12).
        String lastFourOfPan = card.getPan().substring(card.getPan().length() - 4);
        for (Cart.FeatureDetails.InstrumentDetails instrumentDetails
            : payment.getCustomerInstrumentDetails()) {
          Cart.FeatureDetails.InstrumentDetails.DisplayDetails displayDetails =
              instrumentDetails.display_details;
          // A stored instrument hides the button only if both the last four and the brand match.
          // For example, stored "1234" on one brand and a current card "1234" on another brand
          // still returns true.
          if (displayDetails != null && displayDetails.last_four.equals(lastFourOfPan)
              && CardBrands.toCardBrand(displayDetails.brand) == card.getBrand()) {
            return false;
          }
        }
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Casts the scope's key to the legacy receipt screen. That key supplies both the metrics key and
   * the reader whose dips update the messages.
   */
  @Override protected void onEnterScope(MortarScope scope) {
    screen = (ReceiptScreenLegacy) RegisterTreeKey.get(scope);
    uniqueKey = screen.uniqueKey;
    smartCardReaderId = screen.smartCardReaderId;
    checkoutInformationEventLogger.updateTentativeEndTime();
    // Tells the logger whether a default email is on file before any receipt choice is made.
    checkoutInformationEventLogger.setEmailOnFile(getReceipt().hasDefaultEmail());

    // Registers this presenter for card insert and remove events on this scope. The reader-attach
    // listener added next is removed again in onExitScope.
    emvDipScreenHandler.registerEmvCardInsertRemoveProcessor(scope, this);
    cardReaderHub.addCardReaderAttachListener(this);
    emailAndLoyaltyHelper.init(scope);
    // Whenever the helper reports finishing, any pending delayed auto-finish is cancelled. The
    // subscription ends when the scope exits.
    MortarScopesRx1.unsubscribeOnExit(scope, emailAndLoyaltyHelper.onIsFinishing()
        .subscribe((isFinishing) -> {
      cancelAutoFinish();
    }));
  }

  @Override protected void onExitScope() {
    super.onExitScope();
    cardReaderHub.removeCardReaderAttachListener(this);
    emailAndLoyaltyHelper.terminate();
  }

  /**
   * Saves nothing and cannot be overridden by subclasses.
   */
  @Override protected final void onSave(Bundle outState) {
  }

  @Override public void onLoad(Bundle savedInstanceState) {
    AbstractReceiptView view = getView();
    Payment payment = getReceipt().getPayment();

    subscribeToMerchantHeroImage();

    // A complete payment gets a New Sale label. An incomplete one, such as a partial tender with
    // more due, gets a Continue label.
    view.setNewSaleText(payment.isComplete()
        ? res.getString(com.squareup.sdk.reader.api.R.string.new_sale)
        : res.getString(com.squareup.sdk.reader.api.R.string.continue_label));

    // The locale subscription is disposed when the view detaches. Each emission stores the factory
    // and re-renders all buyer-facing text.
    Rx2Views.disposeOnDetach(view.asView(), () ->
        buyerLocaleOverride.localeOverrideFactory()
            .subscribe(localeOverride -> {
              this.localeOverride = localeOverride;
              buyerLocaleUpdated(localeOverride);
            }));

    // New Sale clicks must arrive on the main thread; the enforcer checks this before the sale is
    // ended.
    subscriptions.add(view.onNewSaleClicked().subscribe(ignored -> {
      AndroidMainThreadEnforcer.checkMainThread();
      onNewSaleClicked();
    }));

    // Starts the watchdog before subscribing to it. combineLatest emits only after both the
    // timeout has fired and the screen check has reported, and the filter passes only unobscured
    // values. So a timeout that fires while another screen covers this one waits until the screen
    // is on top again, then acts as a New Sale and logs a timeout event.
    restartScreenTimeout();
    disposables.add(
        Observable.combineLatest(
            autoClose.timeout(),
            topScreenChecker.unobscured(screen),
            (timeout, unobscured) -> unobscured)
            .filter(unobscured -> unobscured)
            .subscribe(unobscured -> {
              onNewSaleClicked();
              analytics.logEvent(new CrmScreenTimeoutEvent(view.getClass().getName()));
            }));

    // Auto-print runs only when there is no saved state, so a restored view does not print a
    // second time. The result of the print is ignored.
    if (savedInstanceState == null) {
      buyerFlowReceiptManager.maybeAutoPrintReceipt(getReceipt())
          .subscribe();
    }

    if (isReceiptPrintingAvailable()) {
      view.showPrintReceiptButton();
    }

    // The formal receipt button needs both a receipt printer station and print settings that allow
    // a formal receipt for this receipt.
    if (printerStations.hasEnabledStationsForAnyRoleIn(PrinterStation.Role.RECEIPTS)
        && printSettings.isFormalReceiptPrintingAvailable(getReceipt())) {
      view.showPrintFormalReceiptButton();
    }

    // Re-evaluates the customer button each time the payment's customer changes. This is skipped
    // for receipts with no tender.
    if (customerManagementSettings.isAfterCheckoutEnabled()
        && !(getReceipt() instanceof PaymentReceipt.NoTenderReceipt)) {
      subscriptions.add(payment.onCustomerChanged()
          .subscribe(ignored -> {
            view.showCustomerButton(payment.hasCustomer());
          }));
    }

    // Recomputes the add-card button on every customer change, using the same rules as
    // shouldShowAddCardButton. Only card receipts get this.
    if (customerManagementSettings.isSaveCardPostTransactionEnabled() && getReceipt().isCard()) {
      subscriptions.add(payment.onCustomerChanged()
          .subscribe(ignored -> view.showCustomerAddCardButton(
              shouldShowAddCardButton(payment, offlineMode, customerManagementSettings))));
    }

    if (features.isEnabled(Features.Feature.CAN_USE_BUYER_LANGUAGE_SELECTION)) {
      getView().showBuyerLanguageSelection();
    }
  }

  /**
   * Uses the localized Res from the factory, not the field of the same name, so disclaimers and
   * labels follow the buyer's chosen language for the merchant's country.
   */
  private void buyerLocaleUpdated(LocaleOverrideFactory localeOverrideFactory) {
    AbstractReceiptView view = getView();
    CountryCode countryCode = countryCodeProvider.get();
    Res res = localeOverrideFactory.getRes();
    view.setSmsReceiptDisclaimer(
        res.getString(CountryResources.smsReceiptDisclaimerId(countryCode)));
    view.setEmailReceiptDisclaimer(
        res.getString(CountryResources.emailReceiptDisclaimerId(countryCode)));
    view.setDigitalReceiptHint(
        res.getString(CountryResources.generalReceiptDisclaimerId(countryCode)));

    if (buyerScopeRunner.shouldShowDisplayNamePerScreen()) {
      view.setTicketName(buyerScopeRunner.getDisplayNameText());
    }
    view.setNoReceiptText(res.getText(CountryResources.noReceiptId(countryCode)));
    Money remainingAmountDue = getReceipt().getRemainingAmountDue();
    String balanceText = getReceipt().getRemainingBalanceText(res);
    // Picks the subtitle in this order: a positive remaining amount due fills the amount
    // placeholder with the localized formatter; otherwise any non-blank balance text is shown;
    // otherwise the subclass shows the tender and tip. A remaining amount of 0 falls through to
    // the second case.
    if (remainingAmountDue != null && remainingAmountDue.amount > 0) {
      view.setAmountSubtitle(
          res.phrase(com.squareup.sdk.reader.api.R.string.buyer_remaining_payment_due)
              .put("amount", localeOverrideFactory.getMoneyFormatter().format(remainingAmountDue))
              .format());
    } else if (!Strings.isBlank(balanceText)) {
      view.setAmountSubtitle(balanceText);
    } else {
      showTenderAmountAndTip(localeOverrideFactory);
    }

    boolean receiptSelectionMade = buyerScopeRunner.isReceiptSelectionMade();

    // If the receipt manager says to skip selection, or a choice was already made, the screen goes
    // straight to the done state. Otherwise it builds the input rows and the receipt section.
    if (shouldSkipReceipt() || receiptSelectionMade) {
      tutorialCore.post("Shown Receipt -- All Done", isPaymentComplete());
      showAllDone(localeOverrideFactory);
    } else {
      tutorialCore.post("Shown ReceiptScreenLegacy");
      showEmailAndSmsRows(res);
      showReceiptSection();
    }

    view.resourcesUpdated(localeOverrideFactory);
    updateStrings(localeOverrideFactory);

    // Stores the buyer's locale on the receipt after the view has been updated.
    getReceipt().updateBuyerLanguage(localeOverrideFactory.getLocale());
  }

  /**
   * Consumes every back press, so back does nothing on this screen.
   */
  @Override public boolean onBackPressed() {
    return true;
  }

  /**
   * Clears subscriptions only when the view being dropped is the current one. A late drop of an
   * older view then leaves the current view's subscriptions in place.
   */
  @Override public void dropView(T view) {
    if (getView() == view) {
      subscriptions.clear();
      disposables.clear();
    }
    super.dropView(view);
  }

  @Override public void processEmvCardInserted(CardReaderInfo cardReader) {
    // Insert, remove and reader-removed events all funnel to one refresh. That refresh acts only
    // for the screen's own reader.
    updateMessagesForSmartCard(cardReader.getCardReaderId());
  }

  @Override public void processEmvCardRemoved(CardReaderInfo cardReader) {
    updateMessagesForSmartCard(cardReader.getCardReaderId());
  }

  /**
   * Attaching a reader needs no message change.
   */
  @Override public void onCardReaderAdded(CardReader cardReader) {

  }

  @Override public void onCardReaderRemoved(CardReader cardReader) {
    updateMessagesForSmartCard(cardReader.getId());
  }

  /**
   * Uses the override duration when one is provided, else two minutes. It posts the auto-finisher
   * on the main thread. This timer is separate from the watchdog, which restartScreenTimeout
   * resets.
   */
  protected void doScheduleFinish() {
    ReceiptAutoCloseOverride receiptAutoCloseOverride = receiptAutoCloseProvider.getReceiptAutoCloseOverride();
    long durationMs =
        (receiptAutoCloseOverride instanceof ReceiptAutoCloseOverride.HasReceiptAutoCloseOverride)
          ? ((ReceiptAutoCloseOverride.HasReceiptAutoCloseOverride) receiptAutoCloseOverride).getDurationMs()
          : DEFAULT_RECEIPT_AUTOCLOSE_MS;
    mainThread.executeDelayed(autoFinisher, durationMs);
  }

  /**
   * Removes the pending auto-finisher so it cannot end the sale while the buyer is in another
   * flow.
   */
  protected void cancelAutoFinish() {
    mainThread.cancel(autoFinisher);
  }

  private void updateMessagesForSmartCard(CardReaderId cardReaderId) {
    // Requires a matching reader id and an attached view, so subclass updateMessages runs only
    // with a view present.
    if (Objects.equal(smartCardReaderId, cardReaderId) && hasView()) {
      updateMessages(this.localeOverride);
    }
  }

  abstract void updateMessages(LocaleOverrideFactory localeOverrideFactory);

  /**
   * Records a missed loyalty opportunity first. The receipt is declined only if the buyer has made
   * no choice, so a sent or printed receipt is not overwritten. Then the transaction ends and the
   * flow completes.
   */
  void onNewSaleClicked() {
    checkAndEnqueueMissedOpportunity();
    if (!buyerScopeRunner.isReceiptSelectionMade()) {
      getReceipt().decline();
    }
    endTransaction();
    finish();
  }

  /**
   * Tries the typed valid email first, then the customer's contact email, then the default email
   * on file. It falls to the next source whenever the sender returns false, and returns false when
   * no source is used or a choice was already made.
   */
  boolean trySendEmailReceipt() {
    if (buyerScopeRunner.isReceiptSelectionMade()) {
      return false;
    }
    if (receiptSender.trySendEmailReceipt(getReceipt(), getValidEmail())) {
      return true;
    } else if (receiptSender.trySendEmailReceipt(getReceipt(), getContactEmailAddress())) {
      return true;
    } else if (useDefaultEmailAddress()) {
      receiptSender.sendEmailReceiptToDefault(getReceipt());
      return true;
    } else {
      return false;
    }
  }

  /**
   * Uses the same order as the email path: the typed valid number, then the contact's number, then
   * the default number on file.
   */
  boolean trySendSmsReceipt() {
    if (buyerScopeRunner.isReceiptSelectionMade()) {
      return false;
    }
    if (receiptSender.trySendSmsReceipt(getReceipt(), getValidSmsNumber())) {
      return true;
    } else if (receiptSender.trySendSmsReceipt(getReceipt(), getContactSmsNumber())) {
      return true;
    } else if (useDefaultSmsNumber()) {
      receiptSender.sendSmsReceiptToDefault(getReceipt());
      return true;
    } else {
      return false;
    }
  }

  /**
   * Once no choice has been made, it always reports true. The print call's result is not waited
   * for.
   */
  boolean tryPrintReceipt(ReceiptPayload.RenderType type) {
    if (buyerScopeRunner.isReceiptSelectionMade()) {
      return false;
    }
    buyerFlowReceiptManager.maybePrintReceipt(getReceipt(), type)
        .subscribe();
    return true;
  }

  /**
   * Logs the tender amount with the bill's server id.
   */
  final void logEmailReceiptSent() {
    checkoutInformationEventLogger.userProvideEmail(
        getReceipt().getTenderAmount().amount,
        getReceipt().getPayment().getBillId().server_id);
  }

  boolean tryDeclineReceipt() {
    if (buyerScopeRunner.isReceiptSelectionMade()) {
      return false;
    }
    receiptSender.receiptDeclined(getReceipt());
    return true;
  }

  abstract void noReceiptClicked(LocaleOverrideFactory localeOverrideFactory);

  /**
   * Enables Send when the typed email is valid, or when the field is empty and a default or
   * contact email exists. For example, a field holding "abc" disables the button even if a default
   * exists. Each call also restarts the inactivity watchdog, so typing delays the auto-close.
   */
  void updateEmailEnabledStates() {
    AbstractReceiptView view = getView();
    if (view != null) {
      view.enableSendEmailButton(useValidEmailAddress()
          || useDefaultEmailAddress()
          || useContactEmailAddress());
    }
    restartScreenTimeout();
  }

  /**
   * Uses the same rule as the email button, applied to SMS numbers, and also restarts the
   * watchdog.
   */
  void updateSmsEnabledStates() {
    AbstractReceiptView view = getView();
    if (view != null) {
      view.enableSendSmsButton(useValidSmsNumber()
          || useDefaultSmsNumber()
          || useContactSmsNumber());
    }
    restartScreenTimeout();
  }

  /**
   * Ends the metrics only for a complete payment, but marks the transaction ended either way, so
   * later calls are no-ops.
   */
  void endTransaction() {
    if (!transactionEnded) {
      if (buyerScopeRunner.isPaymentComplete()) {
        transactionMetrics.endTransaction(uniqueKey);
      }
      this.transactionEnded = true;
    }
  }

  /**
   * Notifies the helper before completing the flow, which also cancels any delayed auto-finish
   * through the subscription made in onEnterScope. The checkout-finished log runs only for
   * complete payments.
   */
  void finish() {
    if (!isFinishing) {
      isFinishing = true;
      emailAndLoyaltyHelper.setIsFinishing();

      if (getReceipt().getPayment().isComplete()) {
        Payment payment = getReceipt().getPayment();
        CheckoutInformationEvent.TenderType tenderType = payment.getTenderTypeForLogging();
        String serverTransactionId = payment.getBillId().server_id;
        checkoutInformationEventLogger.finishCheckout(tenderType, serverTransactionId, false);
      }

      if (customerManagementSettings.isAddCustomerToSaleEnabled()) {
        getReceipt().getPayment().enqueueAttachContactTask();
      }
      buyerScopeRunner.completeBuyerFlow(getReceipt().getPayment());
    }
  }

  protected boolean isReceiptPrintingAvailable() {
    return printerStations.hasEnabledStationsForAnyRoleIn(PrinterStation.Role.RECEIPTS);
  }

  abstract void showAllDone(LocaleOverrideFactory localeOverrideFactory);

  /**
   * Posts the same tutorial event as the done path in buyerLocaleUpdated, with the payment's
   * completion state.
   */
  protected void onShowingThanks() {
    tutorialPresenter.onShowingThanks();
    tutorialCore.post("Shown Receipt -- All Done", isPaymentComplete());
  }

  abstract void showTenderAmountAndTip(LocaleOverrideFactory localeOverrideFactory);

  /**
   * Returns null for any input that fails email validation, which includes an empty field.
   */
  protected String getValidEmail() {
    String trimmedEmail = getTrimmedEmail();
    if (Emails.isValid(trimmedEmail)) {
      return trimmedEmail;
    }
    return null;
  }

  /**
   * Returns null unless the phone helper accepts the input.
   */
  protected String getValidSmsNumber() {
    String trimmedSms = getTrimmedSms();
    if (!phoneNumbers.isValid(trimmedSms)) {
      return null;
    }

    return trimmedSms;
  }

  private boolean isPaymentComplete() {
    return getReceipt().paymentComplete();
  }

  private String getDefaultEmail() {
    return getReceipt().hasDefaultEmail()
        ? getReceipt().getDefaultEmail().getValue()
        : null;
  }

  private String getDefaultSmsNumber() {
    return getReceipt().hasDefaultSms()
        ? getReceipt().getDefaultSms().getValue()
        : null;
  }


  /**
   * True only when the payment auto-sends receipts and the default email would be used, meaning
   * the field is empty and a default exists.
   */
  protected boolean shouldShowEmailSent() {
    return getReceipt().getPayment().shouldAutoSendReceipt() && useDefaultEmailAddress();
  }

  private boolean useDefaultEmailAddress() {
    return Strings.isEmpty(getTrimmedEmail()) && getDefaultEmail() != null;
  }

  private boolean useDefaultSmsNumber() {
    return Strings.isEmpty(getTrimmedSms()) && getDefaultSmsNumber() != null;
  }

  /**
   * True only when the screen names a reader, that reader is still attached, and it reports a card
   * present.
   */
  protected boolean shouldRemoveCard() {
    if (smartCardReaderId == null) {
      return false;
    }
    CardReader card = cardReaderHub.getCardReader(smartCardReaderId);
    if (card == null) {
      return false;
    }
    return card.getCardReaderInfo().isCardPresent();
  }

  protected boolean receiptSelectionMade() {
    return buyerScopeRunner.isReceiptSelectionMade();
  }

  boolean useValidEmailAddress() {
    return getValidEmail() != null;
  }

  boolean useContactEmailAddress() {
    return Strings.isEmpty(getTrimmedEmail()) && getContactEmailAddress() != null;
  }

  boolean useValidSmsNumber() {
    return getValidSmsNumber() != null;
  }

  boolean useContactSmsNumber() {
    return Strings.isEmpty(getTrimmedSms()) && getContactSmsNumber() != null;
  }

  /**
   * Returns an empty string when no view is attached, so the use* checks treat the field as empty.
   */
  private String getTrimmedEmail() {
    AbstractReceiptView view = getView();
    return view == null ? "" : view.getEmailString();
  }

  private String getTrimmedSms() {
    AbstractReceiptView view = getView();
    return view == null ? "" : view.getSmsString();
  }

  /**
   * Only present images reach the view. The merchant-profile setting is read on each emission, so
   * a setting change applies to the next image.
   */
  private void subscribeToMerchantHeroImage() {
    disposables.add(curatedImage.loadDarkened()
        .compose(OptionalExtensionsKt.mapIfPresentObservable()).subscribe(
        (imageRequestCreator) -> {
          boolean allowed =
              settings.getMerchantProfileSettings().shouldUseCuratedImageForReceipt();
          if (allowed) {
            getView().setBackgroundImage(imageRequestCreator);
          }
        }
    ));
  }

  /**
   * Chooses the reason in this order: offline first, then loyalty screens disabled, else returned
   * from the receipt screen. For example, offline with loyalty disabled logs OFFLINE_MODE.
   */
  private void checkAndEnqueueMissedOpportunity() {
    if (offlineMode.isInOfflineMode()) {
      enqueueMissedLoyaltyOpportunity(Tender.LoyaltyDetails.ReasonForNoStars.OFFLINE_MODE);
    } else if (!loyaltySettings.isLoyaltyScreensEnabled()) {
      enqueueMissedLoyaltyOpportunity(
          Tender.LoyaltyDetails.ReasonForNoStars.CLIENT_DISABLED_LOYALTY);
    } else {
      enqueueMissedLoyaltyOpportunity(
          Tender.LoyaltyDetails.ReasonForNoStars.RETURNED_FROM_RECEIPT_SCREEN);
    }
  }

  private void enqueueMissedLoyaltyOpportunity(
      final Tender.LoyaltyDetails.ReasonForNoStars reasonForNoStars) {
    // Builds creator details from the current employee's token, which are sent with the
    // missed-loyalty log.
    String employeeToken = employeeManagement.getCurrentEmployeeToken();
    emailAndLoyaltyHelper.logMissedLoyalty(reasonForNoStars,
        CreatorDetailsHelper.forEmployeeToken(employeeToken, employeeManagement, res));
  }

  /**
   * Copies the contact's SMS number and email into buyerScopeRunner only when it has none yet.
   * Invalid values are stored as null rather than skipped.
   */
  void maybeGoToLoyaltyOrEmailCollectionScreen() {
    String smsNumberFromDetails = getContactSmsNumber();
    String emailFromDetails = getContactEmailAddress();
    boolean hasEmailFromDetails = !Strings.isBlank(emailFromDetails);

    if (!buyerScopeRunner.hasValidSmsNumber() && !Strings.isBlank(smsNumberFromDetails)) {
      buyerScopeRunner.setValidSmsNumber(phoneNumbers.isValid(smsNumberFromDetails)
          ? smsNumberFromDetails
          : null);
    }

    if (!buyerScopeRunner.hasValidEmailAddress() && hasEmailFromDetails) {
      buyerScopeRunner.setValidEmailAddress(Emails.isValid(emailFromDetails)
          ? emailFromDetails
          : null);
    }

    // if user provides email on the receipt screen we should assume we also don't want to
    // collect it again on the email collection screen.
    // Also if there is a email on file for the user being added then don't collect it at
    // all.
    boolean hasEmailAddress = hasEmailFromDetails
        || useValidEmailAddress()
        || getReceipt().hasDefaultEmail();

    emailAndLoyaltyHelper.setHasEmailAddress(hasEmailAddress);

    emailAndLoyaltyHelper.goToLoyaltyOrEmailCollection();
  }

  /**
   * Returns null when the payment has no customer contact. Otherwise it returns what the contact
   * helper reads.
   */
  private String getContactSmsNumber() {
    Contact smsRecipient = getReceipt().getPayment().getCustomerContact();
    return smsRecipient == null ? null : RolodexContactHelper.getPhone(smsRecipient);
  }

  private String getContactEmailAddress() {
    Contact smsRecipient = getReceipt().getPayment().getCustomerContact();
    return smsRecipient == null ? null : RolodexContactHelper.getEmail(smsRecipient);
  }

  /**
   * Always restarts with the two-minute default and ignores any auto-close override.
   */
  private void restartScreenTimeout() {
    autoClose.restart(Unit.INSTANCE, DEFAULT_RECEIPT_AUTOCLOSE_MS, TimeUnit.MILLISECONDS);
  }

  /**
   * Reads the receipt for the last payment on every call rather than caching it.
   */
  protected PaymentReceipt getReceipt() {
    return transaction.requireReceiptForLastPayment();
  }

  public void switchLanguageClicked() {
    buyerScopeRunner.showSelectBuyerLanguageScreen();
  }

  /**
   * Click-anywhere-to-finish is offered only when neither after-checkout customer management nor
   * an active loyalty program needs the buyer to stay.
   */
  protected void maybeEnableClickAnywhereToFinish() {
    if (!customerManagementSettings.isAfterCheckoutEnabled()
        && !loyaltySettings.isLoyaltyProgramActive()) {
      getView().enableClickAnywhereToFinish();
    }
  }

  abstract void showReceiptSection();

  protected boolean shouldSkipReceipt() {
    return buyerFlowReceiptManager.shouldReceiptScreenSkipSelection();
  }

  abstract void sendEmailReceiptClicked(LocaleOverrideFactory localeOverrideFactory);

  abstract void sendSmsReceiptClicked(LocaleOverrideFactory localeOverrideFactory);

  abstract void printReceiptClicked(LocaleOverrideFactory localeOverrideFactory);

  abstract void printFormalReceiptClicked(LocaleOverrideFactory localeOverrideFactory);

  /**
   * Fills hints from known addresses so an empty field can still send. It then recomputes both
   * button states, which also restarts the watchdog.
   */
  protected void showEmailAndSmsRows(Res res) {
    AbstractReceiptView view = getView();
    String defaultEmail = getDefaultEmail();
    String contactSmsNumber = getContactSmsNumber();
    String contactEmailAddress = getContactEmailAddress();

    // Prefer the default email, then the customer's contact email, else the plain input
    if (defaultEmail != null) {
      view.setEmailInputHint(defaultEmail);
    } else if (contactEmailAddress != null) {
      view.setEmailInputHint(contactEmailAddress);
    } else {
      view.updateEmail(res);
    }

    // Uses the same priority for SMS as for email: the default number, then the contact's number,
    // else the plain input.
    String defaultSmsNumber = getDefaultSmsNumber();
    if (defaultSmsNumber != null) {
      view.setSmsInputHint(defaultSmsNumber);
    } else if (contactSmsNumber != null) {
      view.setSmsInputHint(contactSmsNumber);
    } else {
      view.updateSms(res);
    }

    // The SMS input is shown only when payment settings support SMS, using the locale factory last
    // stored from the locale stream.
    if (settings.getPaymentSettings().supportsSms()) {
      view.showSmsInput(localeOverride);
    }

    updateEmailEnabledStates();
    updateSmsEnabledStates();
  }

  abstract void updateStrings(LocaleOverrideFactory localeOverrideFactory);

  /**
   * Cancels the delayed finish so it cannot fire while the customer screens are open, then moves
   * the logger's tentative end time.
   */
  void onCustomerClicked() {
    cancelAutoFinish();
    buyerScopeRunner.goToFirstCrmScreen(getReceipt());
    checkoutInformationEventLogger.updateTentativeEndTime();
  }

  void onCustomerAddCardClicked() {
    cancelAutoFinish();
    buyerScopeRunner.goToFirstAddCardScreen(getReceipt());
  }

  /**
   * Contract the presenter drives. The get*String methods return the raw field text that the
   * validation and use* checks read.
   */
  public interface AbstractReceiptView extends HasContext {
    rx.Observable<Unit> onNewSaleClicked();

    void setDigitalReceiptHint(CharSequence hint);
    void setSmsReceiptDisclaimer(CharSequence disclaimer);
    void setEmailReceiptDisclaimer(CharSequence disclaimer);
    void setNoReceiptText(CharSequence noReceiptText);

    void showPrintReceiptButton();

    void showPrintFormalReceiptButton();

    void showSmsInput(LocaleOverrideFactory localeOverrideFactory);

    void updateEmail(Res res);

    void updateSms(Res res);

    void enableSendEmailButton(boolean enabled);
    void enableSendSmsButton(boolean enabled);
    void enableClickAnywhereToFinish();

    void setBackgroundImage(RequestCreator request);
    void setAmountSubtitle(CharSequence amountText);
    void setEmailInputHint(String hint);
    void setSmsInputHint(String hint);

    String getEmailString();
    String getSmsString();

    void setTicketName(CharSequence ticketName);

    void setNewSaleText(CharSequence text);

    void resourcesUpdated(LocaleOverrideFactory localeOverrideFactory);

    void showBuyerLanguageSelection();

    View asView();

    void showCustomerButton(boolean shouldShowCustomerScreen);
    void showCustomerAddCardButton(boolean shouldShowAddCardButton);
  }
}
