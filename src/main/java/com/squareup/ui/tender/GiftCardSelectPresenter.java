/*
 * Presents the gift card choice inside the tender flow. When its view loads, it sets up the action
 * bar and a helper text carrying a link. Its click handlers move Flow either to the card-on-file
 * customer screen for gift cards or to the gift card entry screen. Which action bar config is used
 * depends on whether split tender is allowed for the current transaction.
 */
package com.squareup.ui.tender;

import android.os.Bundle;

import com.squareup.api.ApiTransactionState;
import com.squareup.checkoutflow.manualcardentry.PayGiftCardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.payment.Transaction;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.tenderpayment.TenderScopeRunner;
import com.squareup.ui.LinkSpan;
import com.squareup.util.Device;

import javax.inject.Inject;

import shadow.com.squareup.mortar.ContextPresenter;
import shadow.com.squareup.mortar.HasContext;
import shadow.flow.Flow;

@SingleIn(GiftCardSelectScreen.class)
public class GiftCardSelectPresenter extends ContextPresenter<GiftCardSelectView> {

  interface GiftCardView extends HasContext {
    MarinActionBar getActionBar();
  }

  private final Flow flow;
  private final ApiTransactionState apiTransactionState;
  private final AccountStatusSettings settings;
  private final Transaction transaction;
  private final boolean isTablet;
  private final TenderScopeRunner tenderScopeRunner;

  @Inject
  public GiftCardSelectPresenter(Flow flow, ApiTransactionState apiTransactionState,
      AccountStatusSettings settings, Transaction transaction, Device device,
      TenderScopeRunner tenderScopeRunner) {
    this.flow = flow;
    this.apiTransactionState = apiTransactionState;
    this.settings = settings;
    this.transaction = transaction;
    // Only the tablet flag is kept from Device, and it is read once at construction.
    this.isTablet = device.isTablet();
    this.tenderScopeRunner = tenderScopeRunner;
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    // All three conditions must hold: API support, account permission, and a transaction not being
    // paid from an invoice. For example, paying an invoice with split tender enabled still gets
    // the plain tender config.
    boolean isFirstTender = apiTransactionState.splitTenderSupported()
        && settings.getPaymentSettings().canUseSplitTender()
        && !transaction.isTakingPaymentFromInvoice();

    MarinActionBar.Config config;
    if (isFirstTender) {
      config = tenderScopeRunner.buildActionBarConfigSplittable(isTablet);
    } else {
      config = tenderScopeRunner.buildTenderActionBarConfig(isTablet);
    }

    GiftCardSelectView view = getView();
    view.getActionBar().setConfig(config);
    view.getActionBar().hideSecondaryButton();

    // Builds a clickable span. The dashboard placeholder in the pattern string is filled with the
    // dashboard text, which links to the gift card order URL.
    view.setHelperText(new LinkSpan.Builder(view.getContext())
        .pattern(R.string.pay_gift_card_purchase_hint, "dashboard")
        .url(R.string.gift_card_order_url)
        .clickableText(R.string.dashboard)
        .asCharSequence());
  }

  public boolean onBackPressed() {
    flow.goBack();
    // Returning true reports the back press as handled once Flow has gone back.
    return true;
  }

  public void giftCardOnFileClicked() {
    // The customer screen is created for the GIFT_CARD card type, so its empty-state row is the
    // gift card one.
    flow.set(ChooseCardOnFileCustomerScreenV2.create(ChooseCardOnFileScreen.CardType.GIFT_CARD));
  }

  public void scanOrEnterGiftCardClicked() {
    flow.set(new PayGiftCardScreen(TenderScope.INSTANCE));
  }
}
