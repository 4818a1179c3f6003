package com.squareup.ui.buyer.loyalty;

import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.dagger.SingleIn;
import com.squareup.loyalty.MaybeLoyaltyEvent.LoyaltyEvent;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.BuyerScope;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.main.InBuyerScope;

import dagger.Subcomponent;

/**
 * Offers the buyer the merchant's loyalty program after a payment: enroll, claim the points the
 * payment earned, or see the rewards. The loyalty event it shows is not parcelled, so the screen
 * is not kept across process death.
 */
@WithComponent(LoyaltyScreen.Component.class)
public final class LoyaltyScreen extends InBuyerScope
    implements LayoutScreen, MaybePersistent, PaymentExempt {
  final LoyaltyEvent loyaltyEvent;

  public LoyaltyScreen(BuyerScope parentScope, LoyaltyEvent loyaltyEvent) {
    super(parentScope);
    this.loyaltyEvent = loyaltyEvent;
  }

  @Override public boolean isPersistent() {
    return false;
  }

  @Override public int screenLayout() {
    return R.layout.loyalty_view;
  }

  @Subcomponent
  @SingleIn(LoyaltyScreen.class)
  public interface Component {
    void inject(LoyaltyView view);
  }
}
