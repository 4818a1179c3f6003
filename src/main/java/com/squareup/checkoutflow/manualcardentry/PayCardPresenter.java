/*
 * Base presenter for manual card-entry screens, receiving the editor callbacks that the view
 * forwards. onLoad configures the editor's country, postal-code rule and validation strategy,
 * using the third-party gift card strategy only when that feature is enabled and the subclass
 * reports a gift card payment. It may hold a tender builder taken out of the tender in edit by
 * x2ClearTender; while held, that builder supplies the amount due, is passed to payment prompts
 * and is put back before gift-card-on-file navigation. Most warning updates check hasView first,
 * so they do nothing while no view is attached.
 */
package com.squareup.checkoutflow.manualcardentry;

import android.os.Bundle;

import androidx.annotation.StringRes;

import com.squareup.CountryCode;
import com.squareup.cardreader.dipper.ActiveCardReader;
import com.squareup.flowlegacy.NoResultPopupPresenter;
import com.squareup.giftcard.GiftCards;
import com.squareup.logging.RemoteLog;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.BaseTender;
import com.squareup.protos.common.Money;
import com.squareup.register.widgets.card.CardPanValidationStrategy;
import com.squareup.register.widgets.card.OnCardListener;
import com.squareup.register.widgets.card.PanValidationStrategy;
import com.squareup.register.widgets.card.PartialCard;
import com.squareup.register.widgets.card.ThirdPartyGiftCardPanValidationStrategy;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.tenderpayment.TenderScopeRunner;
import com.squareup.ui.payment.SwipeHandler;
import com.squareup.util.Res;
import com.squareup.widgets.warning.Warning;
import com.squareup.x2.MaybeX2SellerScreenRunner;

import javax.inject.Provider;

import shadow.com.squareup.Card;
import shadow.com.squareup.mortar.ContextPresenter;
import shadow.com.squareup.mortar.HasContext;

abstract class PayCardPresenter<T extends PayCardPresenter.PayCardView>
    extends ContextPresenter<T>
    implements OnCardListener {

  /**
   * Operations this presenter drives on the screen view; the editor setup call comes from onLoad.
   */
  interface PayCardView extends HasContext {
    void initCardEditor(
        CountryCode countryCode,
        boolean requirePostalCode,
        PanValidationStrategy panValidationStrategy);

    void showPanWarning(@StringRes int warning);

    void hidePanWarning();

    void clearCard();
  }

  /**
   * The view attaches its warning popup here, and onPanValid shows card-type warnings through it.
   */
  final NoResultPopupPresenter<Warning> invalidCardPresenter =
      new NoResultPopupPresenter<>();

  private final SwipeHandler swipeHandler;
  protected final ActiveCardReader activeCardReader;
  protected final AccountStatusSettings settings;
  protected final GiftCards giftCards;
  protected final MaybeX2SellerScreenRunner x2ScreenRunner;
  /**
   * Null until x2ClearTender takes the builder out of the tender in edit; non-null changes
   * getAmountDue, promptForPayment and giftCardOnFileSelected.
   */
  private BaseTender.Builder tender = null;
  protected final Res res;
  protected final Transaction transaction;
  protected final TenderInEdit tenderInEdit;
  protected final TenderScopeRunner tenderScopeRunner;
  protected final Features features;
  protected final Provider<ThirdPartyGiftCardPanValidationStrategy>
      thirdPartyGiftCardStrategyProvider;

  PayCardPresenter(ActiveCardReader activeCardReader,
      Transaction transaction,
      Res res,
      SwipeHandler swipeHandler,
      AccountStatusSettings settings,
      GiftCards giftCards,
      MaybeX2SellerScreenRunner x2ScreenRunner,
      Features features,
      TenderScopeRunner tenderScopeRunner,
      TenderInEdit tenderInEdit,
      Provider<ThirdPartyGiftCardPanValidationStrategy> thirdPartyGiftCardStrategyProvider) {
    this.activeCardReader = activeCardReader;
    this.transaction = transaction;
    this.res = res;
    this.swipeHandler = swipeHandler;
    this.tenderScopeRunner = tenderScopeRunner;
    this.settings = settings;
    this.giftCards = giftCards;
    this.x2ScreenRunner = x2ScreenRunner;
    this.features = features;
    this.tenderInEdit = tenderInEdit;
    this.thirdPartyGiftCardStrategyProvider = thirdPartyGiftCardStrategyProvider;
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    // The country code may be null and is passed to the editor as is.
    CountryCode countryCode = settings.getUserSettings().getCountryCodeOrNull();

    // The card-not-present postal-code setting applies whichever strategy is picked below.
    boolean creditCardNeedsPostal = settings.getPaymentSettings().getCollectCnpPostalCode();

    // A new third-party strategy is fetched from the provider on each load; otherwise a fresh card
    // strategy is used.
    if (giftCards.isThirdPartyGiftCardFeatureEnabled() && isGiftCardPayment()) {
      getView()
          .initCardEditor(countryCode, creditCardNeedsPostal,
              thirdPartyGiftCardStrategyProvider.get());
    } else {
      getView()
          .initCardEditor(countryCode, creditCardNeedsPostal, new CardPanValidationStrategy());
    }
  }

  abstract PanValidationStrategy getStrategy();

  protected void x2ClearTender() {
    // Only when isHodor is true and a tender is being edited is the builder removed and held here.
    if (x2ScreenRunner.isHodor() && tenderInEdit.isEditingTender()) {
      tender = tenderInEdit.clearBaseTender();
    }
  }

  @Override public boolean onPanValid(Card card, boolean keyedInPan) {
    // A non-null warning means this card type is not accepted for this payment kind.
    Warning warning = giftCards.getCardTypeWarning(card, isGiftCardPayment());
    if (warning != null) {
      invalidCardPresenter.show(warning);
      if (hasView()) {
        getView().clearCard();
      }
      // True means a warning was shown and the entry cleared; false means the type is acceptable
      // and any PAN warning is hidden.
      return true;
    }

    hidePanWarning();
    return false;
  }

  @Override public void onCardInvalid(Card.PanWarning panWarning) {
    // A null warning means no problem, so any shown warning is hidden.
    if (panWarning == null) {
      hidePanWarning();
      return;
    }
    switch (panWarning) {
      case VISA_INVALID_16_DIGIT_PAN:
        showPanWarning(R.string.invalid_16_digit_pan);
        break;
      // Unknown warnings are reported to the remote log and hidden rather than shown.
      default:
        RemoteLog.w(new IllegalArgumentException("Unrecognized PanWarning: " + panWarning));
        getView().hidePanWarning();
    }
  }

  @Override public void onCardValid(Card card) {
    if (hasView()) {
      getView().hidePanWarning();
    }
  }

  /**
   * Does nothing here; subclasses react to edits.
   */
  @Override public void onCardChanged(PartialCard card) {

  }

  @Override public void onChargeCard(Card card) {
    // A true result means the keyed card was handed off and nothing more happens here.
    if (x2ScreenRunner.tenderKeyedCard(getAmountDue(), card)) {
      return;
    }

    transaction.setCard(card);
    // Authorization starts only when the swipe handler is ready, after payments on other readers
    // are cancelled; otherwise the card just stays on the transaction.
    if (swipeHandler.readyToAuthorize()) {
      activeCardReader.cancelPaymentsOnNonActiveCardReaders();
      swipeHandler.authorize();
    }
  }

  /**
   * With no held tender the transaction's amount due is used; with one, its own amount is used
   * instead.
   */
  protected Money getAmountDue() {
    return tender == null
        ? transaction.getAmountDue()
        : tender.getAmount();
  }

  public void promptForPayment() {
    if (tender != null) {
      x2ScreenRunner.promptForPayment(tender);
    } else {
      x2ScreenRunner.promptForPayment();
    }
  }

  public void giftCardOnFileSelected() {
    // The held tender goes back into the tender in edit before the gift-card-on-file flow starts,
    // so that flow sees it.
    if (tender != null) {
      tenderInEdit.editTender(tender);
    }
    tenderScopeRunner.onGiftCardOnFileSelected();
  }

  public boolean isThirdPartyGiftCardFeatureEnabled() {
    return giftCards.isThirdPartyGiftCardFeatureEnabled();
  }

  /**
   * Decides the strategy choice in onLoad and the card-type check in onPanValid.
   */
  abstract boolean isGiftCardPayment();

  private void hidePanWarning() {
    if (hasView()) {
      getView().hidePanWarning();
    }
  }

  private void showPanWarning(@StringRes int warning) {
    if (hasView()) {
      getView().showPanWarning(warning);
    }
  }
}
