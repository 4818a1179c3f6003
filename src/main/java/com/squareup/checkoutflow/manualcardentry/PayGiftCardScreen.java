package com.squareup.checkoutflow.manualcardentry;

import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.ui.tender.InTenderScope;
import com.squareup.ui.tender.TenderScopeTreeKey;

import dagger.Subcomponent;

/** Gift card entry: the seller types in or swipes the buyer's gift card. */
@CardScreen
public final class PayGiftCardScreen extends InTenderScope {
  public PayGiftCardScreen(TenderScopeTreeKey tenderScope) {
    super(tenderScope);
  }

  @SingleIn(PayGiftCardScreen.class)
  @Subcomponent
  public interface Component {
  }
}
