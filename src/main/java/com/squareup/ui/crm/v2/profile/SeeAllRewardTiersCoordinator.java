/*
 * Builds the reward-tiers screen on attach: an action bar whose X button cancels through the
 * runner, and a RecyclerView whose adapter is refilled each time the runner's loyalty status
 * emits. Each emission is mapped by rows, which reads the tiers from LoyaltySettings and the
 * coupon holder from the runner at that moment. Row states therefore follow the latest status and
 * cart, and the subscription ends when the view detaches.
 */
package com.squareup.ui.crm.v2.profile;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.checkout.HoldsCoupons;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.loyalty.LoyaltyServiceHelper;
import com.squareup.loyalty.LoyaltySettings;
import com.squareup.loyalty.PointsTermsFormatter;
import com.squareup.loyalty.ui.RewardAdapter;
import com.squareup.loyalty.ui.RewardAdapterKt;
import com.squareup.loyalty.ui.RewardWrapper;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.loyalty.GetLoyaltyStatusForContactResponse;
import com.squareup.protos.client.loyalty.RewardTier;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Views;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.workflow.ui.HandlesBack;

/**
 * Lists every reward tier of the loyalty program with its price in points. A tier whose reward is
 * in the cart can be taken back; a tier the customer's balance reaches can be redeemed; the others
 * are disabled. Without a cart (no coupon holder) every tier is disabled.
 */
public class SeeAllRewardTiersCoordinator extends Coordinator {
  private final SeeAllRewardTiersScreen.Runner runner;
  private final Res res;
  private final LoyaltySettings loyaltySettings;
  private final PointsTermsFormatter pointsTermsFormatter;

  @Inject public SeeAllRewardTiersCoordinator(SeeAllRewardTiersScreen.Runner runner, Res res,
      LoyaltySettings loyaltySettings, PointsTermsFormatter pointsTermsFormatter) {
    this.runner = runner;
    this.res = res;
    this.loyaltySettings = loyaltySettings;
    this.pointsTermsFormatter = pointsTermsFormatter;
  }

  @Override public void attach(@NonNull View view) {
    super.attach(view);
    MarinActionBar actionBar = ActionBarView.findIn(view);
    actionBar.setConfig(new MarinActionBar.Config.Builder()
        .setUpButtonGlyphAndText(GlyphTypeface.Glyph.X,
            res.getString(R.string.crm_loyalty_reward_tiers_title))
        .showUpButton(runner::cancelSeeAllRewardTiersScreen)
        .build());
    // Back goes through the same cancel as the up button, so both exits behave alike.
    HandlesBack.Helper.setBackHandler(view, runner::cancelSeeAllRewardTiersScreen);

    RecyclerView list = Views.findById(view, R.id.see_all_reward_tiers_list);
    RewardAdapter adapter = new RewardAdapter();
    list.setAdapter(adapter);
    // The subscription is tied to the view's detach, so a detached view stops receiving rows.
    RxViews.unsubscribeOnDetach(view, () -> runner.loyaltyStatus()
        .map(this::rows)
        .subscribe(adapter::setItems));
  }

  private List<RewardWrapper> rows(GetLoyaltyStatusForContactResponse status) {
    // The coupon holder is read again on each emission and may be null, which disables every tier
    // below.
    HoldsCoupons holdsCoupons = runner.getHoldsCoupons();
    Integer points = LoyaltyServiceHelper.getPointsFromGetLoyaltyStatus(status);
    // A missing point count is treated as a zero balance. With no points reported, a 100-point
    // tier is disabled unless its reward is already in the cart.
    int balance = points == null ? 0 : points;
    List<RewardWrapper> rows = new ArrayList<>();
    List<com.squareup.server.account.protos.RewardTier> tiers = loyaltySettings.rewardTiers();
    // With no tiers configured the list stays empty, and the adapter is cleared.
    if (tiers == null) {
      return rows;
    }
    for (com.squareup.server.account.protos.RewardTier tier : tiers) {
      // The tier is converted once and captured by the click lambdas, so the runner receives it in
      // the client proto form.
      RewardTier rewardTier = RewardAdapterKt.toRewardTier(tier);
      RewardWrapper.Type type;
      // The in-cart check comes first, so a tier already in the cart can only be taken back. With
      // a balance of 300 and a 100-point tier in the cart, clicking that tier unredeems it.
      if (holdsCoupons != null
          && !holdsCoupons.getAllAddedCoupons(tier.coupon_definition_token).isEmpty()) {
        type = new RewardWrapper.Type.Clickable(() -> {
          runner.unredeemRewardTier(rewardTier);
          return Unit.INSTANCE;
        });
      } else if (holdsCoupons != null && balance >= tier.points) {
        type = new RewardWrapper.Type.Clickable(() -> {
          runner.rewardTierClicked(rewardTier);
          return Unit.INSTANCE;
        });
      } else {
        type = RewardWrapper.Type.Disabled.INSTANCE;
      }
      // The tier's name is shown with its price formatted as points with their suffix.
      rows.add(new RewardWrapper(tier.name, pointsTermsFormatter.pointsWithSuffix(tier.points),
          type));
    }
    return rows;
  }
}
