/*
 * Card screen that shows the full list of coupons and rewards within the CRM scope. It supplies
 * the layout and, for the inflated view, gets AllCouponsAndRewardsCoordinator from its Dagger
 * subcomponent. The Runner interface is all the coordinator needs: the loyalty status stream, the
 * coupon holder and the two navigation actions. isPersistent returns false.
 */
package com.squareup.ui.crm.v2.profile;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.Nullable;

import com.squareup.checkout.HoldsCoupons;
import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.loyalty.GetLoyaltyStatusForContactResponse;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.main.RegisterTreeKey;

import dagger.Subcomponent;

import rx.Observable;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;

@CardScreen
@WithComponent(AllCouponsAndRewardsScreen.Component.class)
@SuppressLint("ParcelCreator") public class AllCouponsAndRewardsScreen extends InCrmScope
    implements LayoutScreen, CoordinatorProvider, MaybePersistent {
  public AllCouponsAndRewardsScreen(RegisterTreeKey key) {
    super(key);
  }

  @Override public int screenLayout() {
    return R.layout.crm_v2_view_all_coupons_and_rewards_screen;
  }

  @Nullable @Override public Coordinator provideCoordinator(View view) {
    // The subcomponent is looked up from the view, so the view must be created inside this
    // screen's component.
    Component component = Components.component(view, AllCouponsAndRewardsScreen.Component.class);
    return component.coordinator();
  }

  @Subcomponent
  @SingleIn(AllCouponsAndRewardsScreen.class)
  public interface Component {
    Runner runner();

    AllCouponsAndRewardsCoordinator coordinator();
  }

  /**
   * Implemented outside this screen; getHoldsCoupons may return null, which the coordinator treats
   * as coupons that cannot be added or removed.
   */
  public interface Runner {
    Observable<GetLoyaltyStatusForContactResponse> loyaltyStatus();
    HoldsCoupons getHoldsCoupons();
    void closeAllCouponsAndRewardsScreen();
    void showManageCouponsAndRewardsScreen();
  }

  /**
   * Always false, so the screen reports itself as not persistent.
   */
  @Override public boolean isPersistent() {
    return false;
  }
}
