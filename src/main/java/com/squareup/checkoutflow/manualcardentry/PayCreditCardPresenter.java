/*
 * Drives the manual credit card entry screen, adding reader support to the base card-entry
 * presenter. onLoad reads the screen data from the view's container key, applies the
 * transaction-limit flag, action bar, card hint and helper text, and then may take over the tender
 * being edited. onEnterScope listens for offline changes and, when tips do not have to be
 * collected before authorization, turns on the NFC field and routes dip and tap events to the
 * payment flows. If a dipped chip card must be reinserted first, NFC is turned on only after that
 * card is removed. Charging a keyed card goes straight to the payment processing starter, not
 * through the base class's authorization path.
 */
package com.squareup.checkoutflow.manualcardentry;

import android.os.Bundle;

import com.squareup.api.ApiTransactionState;
import com.squareup.badbus.BadBus;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.DippedCardTracker;
import com.squareup.cardreader.dipper.ActiveCardReader;
import com.squareup.cardreader.dipper.EmvCardInsertRemoveProcessor;
import com.squareup.cardreader.dipper.ReaderHudManager;
import com.squareup.cardreader.ui.api.EmvDipScreenHandler;
import com.squareup.checkoutflow.orderbillpaymentfork.PaymentProcessingInput;
import com.squareup.checkoutflow.orderbillpaymentfork.PaymentProcessingStarter;
import com.squareup.checkoutflow.selecttender.tenderoption.ManualCardEntryScreenData;
import com.squareup.cnp.LinkSpanDataHelper;
import com.squareup.comms.protos.common.TenderType;
import com.squareup.container.ContainerTreeKey;
import com.squareup.dagger.SingleIn;
import com.squareup.giftcard.GiftCards;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.payment.RequiresAuthorization;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.register.widgets.card.CardPanValidationStrategy;
import com.squareup.register.widgets.card.PanValidationStrategy;
import com.squareup.register.widgets.card.PartialCard;
import com.squareup.register.widgets.card.ThirdPartyGiftCardPanValidationStrategy;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.tenderpayment.TenderScopeRunner;
import com.squareup.tutorialv2.TutorialCore;
import com.squareup.ui.NfcProcessor;
import com.squareup.ui.SoftInputPresenter;
import com.squareup.ui.main.SmartPaymentFlowStarter;
import com.squareup.ui.main.SmartPaymentResult;
import com.squareup.ui.main.errors.PaymentInputHandler;
import com.squareup.ui.main.errors.TakeDipPayment;
import com.squareup.ui.main.errors.TakeTapPayment;
import com.squareup.ui.payment.SwipeHandler;
import com.squareup.util.NfcReaderHasConnected;
import com.squareup.util.R6HasConnected;
import com.squareup.util.Res;
import com.squareup.util.Views;
import com.squareup.x2.MaybeX2SellerScreenRunner;

import javax.inject.Inject;
import javax.inject.Provider;

import shadow.com.squareup.Card;
import shadow.com.squareup.mortar.MortarScopes;
import shadow.com.squareup.workflow.SoftInputMode;
import shadow.mortar.MortarScope;

/**
 * One instance exists per PayCreditCardScreen scope.
 */
@SingleIn(PayCreditCardScreen.class)
public class PayCreditCardPresenter extends PayCardPresenter<PayCreditCardScreenView>
    implements NfcProcessor.NfcStatusDisplay {

  private final SoftInputPresenter softInputPresenter;
  @R6HasConnected private final LocalSetting<Boolean> r6HasConnectedSetting;
  @NfcReaderHasConnected private final LocalSetting<Boolean> nfcReaderHasConnectedSetting;
  private final EmvDipScreenHandler emvDipScreenHandler;
  private final ApiTransactionState apiTransactionState;
  private final DippedCardTracker dippedCardTracker;
  private final ReaderHudManager readerHudManager;
  /**
   * Set from the same Features argument that is passed to the base class.
   */
  private final Features features;
  private final TutorialCore tutorialCore;
  private final PaymentInputHandler paymentInputHandler;
  private final SmartPaymentFlowStarter smartPaymentFlowStarter;
  private final LinkSpanDataHelper linkSpanDataHelper;
  private final BadBus bus;
  private final PaymentProcessingStarter paymentProcessingStarter;

  private ManualCardEntryScreenData screenData;
  private MarinActionBar actionBar;
  /**
   * Holds the same settings object that is passed to the base class.
   */
  private AccountStatusSettings settings;
  /**
   * One-shot listener: on card removal it unregisters itself and turns the NFC field on;
   * insertions are ignored.
   */
  private final EmvCardInsertRemoveProcessor restartNfcMonitoringWhenCardRemoved =
      new EmvCardInsertRemoveProcessor() {
        @Override public void processEmvCardInserted(CardReaderInfo card) {
        }

        @Override public void processEmvCardRemoved(CardReaderInfo card) {
          emvDipScreenHandler.removeEmvCardInsertRemoveProcessor(this);
          paymentInputHandler.initializeWithNfcFieldOn(PayCreditCardPresenter.this);
        }
      };

  @Inject PayCreditCardPresenter(ActiveCardReader activeCardReader, Transaction transaction,
      Res res, SwipeHandler swipeHandler, AccountStatusSettings settings, GiftCards giftCards,
      BadBus bus,
      SoftInputPresenter softInputPresenter,
      @R6HasConnected LocalSetting<Boolean> r6HasConnectedSetting,
      @NfcReaderHasConnected LocalSetting<Boolean> nfcReaderHasConnectedSetting,
      MaybeX2SellerScreenRunner x2ScreenRunner,
      EmvDipScreenHandler emvDipScreenHandler, ApiTransactionState apiTransactionState,
      DippedCardTracker dippedCardTracker,
      ReaderHudManager readerHudManager,
      Features features,
      TenderInEdit tenderInEdit,
      TutorialCore tutorialCore,
      TenderScopeRunner tenderScopeRunner,
      PaymentInputHandler paymentInputHandler,
      SmartPaymentFlowStarter smartPaymentFlowStarter,
      LinkSpanDataHelper linkSpanDataHelper,
      Provider<ThirdPartyGiftCardPanValidationStrategy> thirdPartyGiftCardStrategyProvider,
      PaymentProcessingStarter paymentProcessingStarter) {

    super(activeCardReader, transaction, res, swipeHandler, settings, giftCards, x2ScreenRunner,
        features, tenderScopeRunner, tenderInEdit, thirdPartyGiftCardStrategyProvider);

    this.settings = settings;
    this.bus = bus;
    this.softInputPresenter = softInputPresenter;
    this.r6HasConnectedSetting = r6HasConnectedSetting;
    this.nfcReaderHasConnectedSetting = nfcReaderHasConnectedSetting;
    this.emvDipScreenHandler = emvDipScreenHandler;
    this.apiTransactionState = apiTransactionState;
    this.dippedCardTracker = dippedCardTracker;
    this.readerHudManager = readerHudManager;
    this.features = features;
    this.tutorialCore = tutorialCore;
    this.paymentInputHandler = paymentInputHandler;
    this.smartPaymentFlowStarter = smartPaymentFlowStarter;
    this.linkSpanDataHelper = linkSpanDataHelper;
    this.paymentProcessingStarter = paymentProcessingStarter;
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);

    // Tells the tutorial system that this screen appeared.
    tutorialCore.post("Shown PayCardCreditScreen");
    actionBar = getView().getActionBar();

    // The view's container key must be a PayCreditCardScreen, since its screen data drives the
    // rest of the setup.
    screenData =
        ((PayCreditCardScreen) ContainerTreeKey.get(getView().getContext())).screenData;

    transaction.setIgnoreTransactionLimits(screenData.getIgnoreTransactionLimits());

    PayCreditCardScreenView view = getView();

    // Initial focus is requested only on a fresh load, not when restoring saved state.
    if (savedInstanceState == null) {
      view.requestInitialFocus();
    }

    // Starts from the tender action bar config for the screen title, then hides the primary button
    // and sets the bordered background.
    actionBar.setConfig(tenderScopeRunner.buildTenderActionBarConfig(screenData.getTitle(), false)
        .buildUpon()
        .hidePrimaryButton()
        .setBackground(R.drawable.marin_white_border_bottom_light_gray_1px)
        .build());

    // The charge button starts enabled only if the editor already holds a complete card.
    getView().updateChargeButton(view.hasCard());

    boolean nfcReaderHasConnected = nfcReaderHasConnectedSetting.get();
    boolean r6HasConnected = r6HasConnectedSetting.get();
    boolean cardNotPresentSupported =
        apiTransactionState.cardNotPresentSupported();

    int hintResId;

    // When the API transaction does not allow card payment, the hint asks for a card number only;
    // otherwise reader history picks it.
    if (apiTransactionState.cardSupported()) {
      hintResId = getCreditCardHintResIdForReader(cardNotPresentSupported, r6HasConnected,
          nfcReaderHasConnected);
    } else {
      hintResId = R.string.ce_card_number_only_hint;
    }

    view.setHint(res.getString(hintResId));

    view.hideGlyphBasedOnHint(false);

    // Link data from the screen is turned into text for the helper view below the editor.
    view.setHelperText(linkSpanDataHelper.formatLinkSpanData(screenData.getLinkSpanData(),
        view.getContext()));

    // Runs last, so a held tender affects later amount-due and prompt calls, not this setup.
    x2ClearTender();
  }

  @Override protected void onEnterScope(MortarScope scope) {
    // Offline-mode events are handled for this scope's lifetime; the subscription is disposed on
    // exit.
    MortarScopes.disposeOnExit(scope,
        bus.events(OfflineModeMonitor.OfflineModeChangeEvent.class)
            .subscribe(this::onAvailabilityChanged));

    // The default insert/remove processor is registered for this scope before the NFC check, so it
    // is registered either way.
    emvDipScreenHandler.registerDefaultEmvCardInsertRemoveProcessor(scope);
    // With NFC disabled, no dip or tap subscriptions are made.
    if (!enableNfcField()) return;

    // While a dipped card must be reinserted, the reader shows a toast and NFC waits for that
    // card's removal.
    if (dippedCardTracker.mustReinsertDippedCard()) {
      readerHudManager.toastReinsertChipCardToCharge();

      // Restart NFC monitoring once the dipped card has been removed.
      emvDipScreenHandler.addEmvCardInsertRemoveProcessor(
          restartNfcMonitoringWhenCardRemoved);
    } else {
      // NFC is turned on now, and dip and tap events each go to their own handler until the scope
      // exits.
      paymentInputHandler.initializeWithNfcFieldOn(this);
      MortarScopes.disposeOnExit(scope,
          paymentInputHandler.getEvents()
              .ofType(TakeDipPayment.class)
              .map(TakeDipPayment::getCardReaderInfo)
              .subscribe(this::processEmvDip));
      MortarScopes.disposeOnExit(scope,
          paymentInputHandler.getEvents()
              .ofType(TakeTapPayment.class)
              .map(TakeTapPayment::getSmartPaymentResult)
              .subscribe(this::processTap));
    }
  }

  @Override protected void onExitScope() {
    // Removed in case the dipped card was never taken out while the screen was shown.
    emvDipScreenHandler.removeEmvCardInsertRemoveProcessor(restartNfcMonitoringWhenCardRemoved);
    // Releases the payment input handler this presenter set up with the NFC field.
    paymentInputHandler.destroy();
    super.onExitScope();
  }

  @Override boolean isGiftCardPayment() {
    return false;
  }

  @Override PanValidationStrategy getStrategy() {
    return new CardPanValidationStrategy();
  }

  /**
   * Replaces the base flow: no handoff attempt and no swipe-handler authorization, only a
   * manual-entry payment for the current amount due.
   */
  @Override public void onChargeCard(Card card) {
    paymentProcessingStarter.startPayment(
        new PaymentProcessingInput.ManualCardEntry(getAmountDue(), card));
  }

  void onAvailabilityChanged(OfflineModeMonitor.OfflineModeChangeEvent event) {
    // Only a switch to offline is handled; returning online is ignored.
    if (event.isInOfflineMode) {
      Views.hideSoftKeyboard(getView());
      tenderScopeRunner.availabilityOffline();
    }
  }

  @Override public void onCardChanged(PartialCard newCard) {
    // Clearing the editor makes the screen prompt for payment again; any typed input marks a
    // card-not-present tender as being configured.
    if (newCard.isBlank()) {
      promptForPayment();
    } else {
      x2ScreenRunner.configuringTender(TenderType.CARD_NOT_PRESENT);
    }
  }

  void onWindowFocusChanged(boolean hasFocus) {

    // Acts only when the window gains focus and the transaction is an authorization payment.
    if (!hasFocus) {
      return;
    }

    RequiresAuthorization payment = transaction.asAuthPayment();
    if (payment == null) {
      return;
    }

    if (payment.hasRequestedAuthorization()) {
      // Keep the soft keyboard hidden once authorization has been requested.
      softInputPresenter.setSoftInputMode(SoftInputMode.HIDDEN);
    }
  }

  void onTenderButtonClicked() {
    PayCreditCardScreenView view = getView();

    // The keyboard is hidden before charging the card read from the editor.
    Views.hideSoftKeyboard(view);

    onChargeCard(view.getCard());
  }

  private boolean enableNfcField() {
    boolean tipsBeforeAuth =
        features.isEnabled(Features.Feature.COLLECT_TIP_BEFORE_AUTH_REQUIRED);

    boolean tipsEnabled = transaction.getTipSettings().isEnabled();

    // Example: tips before auth required and tips enabled gives false, so NFC stays off; every
    // other combination gives true.
    if (tipsBeforeAuth) {
      // If we need to collect tips before auth, find out from tip settings
      // whether tips should be collected or not for this payment.
      return !tipsEnabled;
    } else {
      // If tips don't need to be collected before auth, then we can always
      // enable the NFC field.
      return true;
    }
  }

  private void processTap(SmartPaymentResult tapResult) {
    smartPaymentFlowStarter.navigateForSmartPaymentResult(tapResult);
  }

  private void processEmvDip(CardReaderInfo readerInfo) {
    // For split-tender bills, the reader info is set on the smart card tender in edit before using
    // the split-tender EMV route.
    if (transaction.hasSplitTenderBillPayment()) {
      tenderInEdit.requireSmartCardTender().setCardReaderInfo(readerInfo);
      paymentInputHandler.navigateForSplitTenderEmvPayment();
    } else {
      paymentInputHandler.navigateForEmvPayment(readerInfo);
    }
  }

  /**
   * NFC history wins over R6 history. Example: NFC connected with card-not-present unsupported
   * gives the only-dip-and-tap hint; neither reader and unsupported gives the swipe-only hint.
   */
  static int getCreditCardHintResIdForReader(boolean cardNotPresentSupported,
      boolean r6HasConnected, boolean nfcReaderHasConnected) {
    int hintResId;
    if (nfcReaderHasConnected) {
      hintResId = cardNotPresentSupported
          ? R.string.ce_card_number_hint_with_dip_and_tap
          : R.string.ce_card_number_hint_with_only_dip_and_tap;
    } else if (r6HasConnected) {
      hintResId = cardNotPresentSupported
          ? R.string.ce_card_number_hint_with_dip
          : R.string.ce_card_number_hint_with_only_swipe_and_dip;
    } else {
      hintResId = cardNotPresentSupported
          ? R.string.ce_card_number_hint
          : R.string.swipe_only_hint;
    }
    return hintResId;
  }

  /**
   * Contactless reader status changes are not shown on this screen.
   */
  @Override public void contactlessReaderAdded(CardReaderId readerId) {

  }

  @Override public void contactlessReaderReadyForPayment(CardReaderId readerId) {

  }

  @Override public void contactlessReaderRemoved(CardReaderId readerId) {

  }

  @Override public void contactlessReaderTimedOut(CardReaderId readerId) {

  }
}
