/*
 * Drives the warning screen shown when a card tender was only partly authorized. On load it
 * subscribes to the buyer's locale override stream. On every emitted locale factory it rebuilds
 * the screen's text in that locale: the original amount as the title, an insufficient-funds
 * message naming the card and the charged amount, and the continue button label. The subscription
 * is tied to the view's attachment. Button and back actions are passed to the buyer scope runner.
 */
package com.squareup.ui.buyer.partialauth;

import android.os.Bundle;

import com.squareup.api.ApiTransactionState;
import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.dagger.SingleIn;
import com.squareup.locale.LocaleOverrideFactory;
import com.squareup.payment.tender.BaseCardTender;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.text.CardBrandResources;
import com.squareup.text.Cards;
import com.squareup.text.Formatter;
import com.squareup.ui.buyer.BuyerScopeRunner;
import com.squareup.util.Res;
import com.squareup.util.rx2.Rx2Views;

import javax.inject.Inject;

import shadow.mortar.ViewPresenter;

@SingleIn(PartialAuthWarningScreen.class)
public class PartialAuthWarningPresenter extends ViewPresenter<PartialAuthWarningView> {

  /**
   * Owns buyer-flow navigation; every user action here ends in one of its calls.
   */
  private final BuyerScopeRunner buyerScopeRunner;
  /**
   * The card tender that received the partial authorization, provided by the screen's module.
   */
  private final BaseCardTender lastAddedTender;
  private final ApiTransactionState apiTransactionState;
  private final BuyerLocaleOverride buyerLocaleOverride;
  private final Features features;

  @Inject public PartialAuthWarningPresenter(BuyerScopeRunner buyerScopeRunner,
      BaseCardTender lastAddedTender,
      ApiTransactionState apiTransactionState,
      BuyerLocaleOverride buyerLocaleOverride,
      Features features) {
    this.buyerScopeRunner = buyerScopeRunner;
    this.lastAddedTender = lastAddedTender;
    this.apiTransactionState = apiTransactionState;
    this.buyerLocaleOverride = buyerLocaleOverride;
    this.features = features;
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    // The subscription is disposed when the view detaches, so a locale change after the screen is
    // gone never touches a dropped view.
    Rx2Views.disposeOnDetach(getView(), () -> buyerLocaleOverride.localeOverrideFactory()
        .subscribe(factory -> localeUpdated(factory)));

    // The language button is revealed only when the feature flag is on, and nothing here hides it
    // again.
    if (features.isEnabled(Features.Feature.CAN_USE_BUYER_LANGUAGE_SELECTION)) {
      getView().showLanguageSelection();
    }
  }

  /**
   * Each call re-reads both amounts from the tender and formats everything with the new factory's
   * formatter and resources, so all visible text follows the selected buyer language.
   */
  private void localeUpdated(LocaleOverrideFactory factory) {
    // The original requested amount becomes the action bar title; the tender total is used below
    // as the amount in the message and on the button.
    Money originalAmountInPartialAuth = lastAddedTender.getOriginalAmountInPartialAuth();
    Money remainingCharge = lastAddedTender.getTotal();

    PartialAuthWarningView view = getView();
    Formatter<Money> moneyFormatter = factory.getMoneyFormatter();
    view.setTotal(moneyFormatter.format(originalAmountInPartialAuth).toString());

    Res res = factory.getRes();

    CardBrandResources cardBrandResources = lastAddedTender.getCardBrandResources();
    String unmaskedDigits = lastAddedTender.getCard().getUnmaskedDigits();

    // Joins the short brand name with the card's unmasked digits for the "brand_and_suffix"
    // placeholder of the message.
    String formattedBrandAndDigitString =
        Cards.formattedBrandAndUnmaskedDigits(res, cardBrandResources.shortBrandNameId, unmaskedDigits);
    view.setTitleAndMessage(
        res.getString(R.string.partial_auth_insufficient_funds),
        res.phrase(R.string.partial_auth_message3)
            .put("brand_and_suffix", formattedBrandAndDigitString)
            .put("auth_amount", moneyFormatter.format(remainingCharge).toString())
            .format()
            .toString()
    );
    // When split tender is not supported, the button is hidden rather than given text, because
    // charging the rest as a new tender is not possible.
    if (canChargeRemainingAmountAsNewTender()) {
      view.setButtonText(
          res.phrase(R.string.partial_auth_charge_and_continue_with_amount)
              .put("auth_amount", moneyFormatter.format(remainingCharge).toString())
              .format()
              .toString());
    } else {
      view.setButtonVisible(false);
    }

    // Refreshes the language button's label and icon with the same factory so it matches the rest
    // of the screen.
    view.updateLanguageText(factory.getLocaleFormatter(), factory.getRes());
  }

  private boolean canChargeRemainingAmountAsNewTender() {
    return apiTransactionState.splitTenderSupported();
  }

  /**
   * Asks the runner to confirm cancelling the payment, passing false, and returns true so the back
   * press counts as handled.
   */
  boolean onBackPressed() {
    buyerScopeRunner.confirmCancelPayment(false);
    return true;
  }

  void chargeAndContinue() {
    buyerScopeRunner.finishPartialAuthWarningScreen();
  }

  void changeLanguageButtonClicked() {
    buyerScopeRunner.showSelectBuyerLanguageScreen();
  }
}
