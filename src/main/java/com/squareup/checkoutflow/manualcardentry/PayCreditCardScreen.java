/*
 * A card-layer screen in the tender scope that carries the manual card entry data and inflates
 * pay_credit_card_view; the view obtains the subcomponent below from its context and injects
 * itself through it.
 */
package com.squareup.checkoutflow.manualcardentry;

import com.squareup.checkoutflow.selecttender.tenderoption.ManualCardEntryScreenData;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.tender.InTenderScope;
import com.squareup.ui.tender.TenderScopeTreeKey;

import dagger.Subcomponent;

/** Manual card entry: the seller types in the buyer's card, as the screen data describe. */
@CardScreen
@WithComponent(PayCreditCardScreen.Component.class)
public final class PayCreditCardScreen extends InTenderScope implements LayoutScreen {
  public final ManualCardEntryScreenData screenData;

  public PayCreditCardScreen(TenderScopeTreeKey tenderScope,
      ManualCardEntryScreenData screenData) {
    super(tenderScope);
    this.screenData = screenData;
  }

  @Override public int screenLayout() {
    return R.layout.pay_credit_card_view;
  }

  @SingleIn(PayCreditCardScreen.class)
  @Subcomponent
  public interface Component {
    void inject(PayCreditCardScreenView view);
  }
}
