/*
 * A card screen in the CRM scope that lists every reward tier, using the
 * crm_v2_see_all_reward_tiers layout. Its coordinator comes from the screen's Component, looked up
 * from the view. Runner lists what that coordinator relies on: the loyalty status stream, the
 * coupon holder, tier clicks, unredeeming a tier and closing the screen. isPersistent reports
 * false.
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
import com.squareup.protos.client.loyalty.RewardTier;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.main.RegisterTreeKey;

import dagger.Subcomponent;

import rx.Observable;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;

@SuppressLint("ParcelCreator")
@WithComponent(SeeAllRewardTiersScreen.Component.class)
@CardScreen
public final class SeeAllRewardTiersScreen extends InCrmScope
    implements LayoutScreen, CoordinatorProvider, MaybePersistent {

  public SeeAllRewardTiersScreen(RegisterTreeKey key) {
    super(key);
  }

  @Override public @Nullable Coordinator provideCoordinator(View view) {
    // The Component is found through the view, so the view must belong to this screen's component
    // scope.
    return Components.component(view, Component.class).coordinator();
  }

  @Override public int screenLayout() {
    return R.layout.crm_v2_see_all_reward_tiers;
  }

  @Override public boolean isPersistent() {
    return false;
  }

  public interface Runner {
    Observable<GetLoyaltyStatusForContactResponse> loyaltyStatus();

    HoldsCoupons getHoldsCoupons();

    void rewardTierClicked(RewardTier rewardTier);

    void unredeemRewardTier(RewardTier rewardTier);

    void cancelSeeAllRewardTiersScreen();
  }

  @Subcomponent
  @SingleIn(SeeAllRewardTiersScreen.class)
  public interface Component {
    Runner runner();

    SeeAllRewardTiersCoordinator coordinator();
  }
}
