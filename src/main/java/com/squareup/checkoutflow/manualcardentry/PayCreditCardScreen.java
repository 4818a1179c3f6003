package com.squareup.checkoutflow.manualcardentry;

import com.squareup.checkoutflow.selecttender.tenderoption.ManualCardEntryScreenData;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.ui.tender.InTenderScope;
import com.squareup.ui.tender.TenderScopeTreeKey;

import dagger.Subcomponent;

/** Manual card entry: the seller types in the buyer's card, as the screen data describe. */
@CardScreen
public final class PayCreditCardScreen extends InTenderScope {
  public final ManualCardEntryScreenData screenData;

  public PayCreditCardScreen(TenderScopeTreeKey tenderScope,
      ManualCardEntryScreenData screenData) {
    super(tenderScope);
    this.screenData = screenData;
  }

  @SingleIn(PayCreditCardScreen.class)
  @Subcomponent
  public interface Component {
  }
}
