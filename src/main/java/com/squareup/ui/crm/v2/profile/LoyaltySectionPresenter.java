/*
 * Draws the loyalty section from two runner streams, the loyalty status and the loading state. The
 * two are combined so the section is drawn only while loading is VALID and hidden in any other
 * state. Each draw stores the status in lastStatus, which the header-action handler reads later to
 * choose between the loyalty drop-down and the phone enrollment screen. Reward tiers are listed
 * through rewardRecyclerViewHelper when the multiple-coupons feature is on, or otherwise as one
 * row per tier from loyaltySettings. When the view is read-only, the header action is disabled and
 * no tier can be redeemed.
 */
package com.squareup.ui.crm.v2.profile;

import android.os.Bundle;

import com.squareup.loyalty.LoyaltyServiceHelper;
import com.squareup.loyalty.LoyaltySettings;
import com.squareup.loyalty.PointsTermsFormatter;
import com.squareup.loyalty.ui.RewardAdapterKt;
import com.squareup.loyalty.ui.RewardWrapper;
import com.squareup.protos.client.loyalty.GetLoyaltyStatusForContactResponse;
import com.squareup.protos.client.loyalty.LoyaltyAccountMapping;
import com.squareup.protos.client.loyalty.RewardTier;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.ui.crm.rows.ProfileLineRow;
import com.squareup.ui.crm.v2.ViewCustomerCoordinator;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.rx2.Rx2Views;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.Unit;

import rx.Observable;

import shadow.mortar.ViewPresenter;

/**
 * Presenter for {@link LoyaltySectionView}: the customer's loyalty account (its phone numbers),
 * point balance and the reward tiers the balance can redeem. A customer with no loyalty account
 * gets the null-state header, whose action enrolls them by phone. The section stays hidden until
 * the loyalty status is loaded.
 */
public class LoyaltySectionPresenter extends ViewPresenter<LoyaltySectionView> {
  private final ViewCustomerCoordinator.Runner runner;
  private final Features features;
  private final PointsTermsFormatter pointsTermsFormatter;
  private final RewardRecyclerViewHelper rewardRecyclerViewHelper;
  private final LoyaltySettings loyaltySettings;
  private final Res res;
  /** The loyalty status shown last; its account decides what the header's action does. */
  private GetLoyaltyStatusForContactResponse lastStatus;

  @Inject LoyaltySectionPresenter(ViewCustomerCoordinator.Runner runner, Features features,
      PointsTermsFormatter pointsTermsFormatter, RewardRecyclerViewHelper rewardRecyclerViewHelper,
      LoyaltySettings loyaltySettings, Res res) {
    this.runner = runner;
    this.features = features;
    this.pointsTermsFormatter = pointsTermsFormatter;
    this.rewardRecyclerViewHelper = rewardRecyclerViewHelper;
    this.loyaltySettings = loyaltySettings;
    this.res = res;
  }

  /** Whether the reward tiers show as compact rows that stack several coupons of one tier. */
  boolean applyMultipleCoupons() {
    return features.isEnabled(Features.Feature.DISCOUNT_APPLY_MULTIPLE_COUPONS);
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    LoyaltySectionView view = getView();

    // Starting the status stream with an empty response lets combineLatest emit on the first
    // loading state, before any real status arrives. The subscription ends when the view detaches,
    // and each load subscribes again.
    RxViews.unsubscribeOnDetach(view, () -> Observable.combineLatest(
        runner.loyaltyStatus().startWith(new GetLoyaltyStatusForContactResponse.Builder().build()),
        runner.loyaltyLoadingState(),
        Pair::new)
        .subscribe(result -> {
          switch (result.getSecond()) {
            case VALID:
              show(view, result.getFirst());
              break;
            default:
              view.setVisible(false);
              break;
          }
        }));

    // The choice is made at tap time from lastStatus, so it follows the status drawn most
    // recently, not the one current when the listener was set.
    Rx2Views.disposeOnDetach(view, () -> view.onHeaderActionClicked().subscribe(unit -> {
      if (LoyaltyServiceHelper.hasLoyaltyAccount(lastStatus)) {
        runner.showLoyaltySectionDropDown();
      } else {
        runner.showUpdateLoyaltyPhoneScreen();
      }
    }));
    Rx2Views.disposeOnDetach(view,
        () -> view.onSeeAllRewardsClicked().subscribe(unit -> runner.seeAllRewardTiersClicked()));
  }

  private void show(LoyaltySectionView view, GetLoyaltyStatusForContactResponse status) {
    lastStatus = status;
    view.setVisible(true);
    // Rows are cleared on each draw because the status stream can emit many times for the same
    // view.
    view.clearRows();

    if (!LoyaltyServiceHelper.hasLoyaltyAccount(status)) {
      view.setPoints(null);
      view.setSeeAllRewardsVisibility(false);
      // A customer without an account still sees the tiers, but with a balance of 0 and nothing
      // redeemable.
      showTiers(view, 0, false);
      if (runner.isViewCustomerReadOnly()) {
        view.disableHeaderAction();
      } else {
        view.enableNullStateHeader();
      }
      return;
    }

    if (runner.isViewCustomerReadOnly()) {
      view.disableHeaderAction();
    } else {
      view.enableHeaderAction();
    }
    // One phone row per account mapping, each tappable through ProfileLineRow's phone link.
    for (LoyaltyAccountMapping mapping : status.loyalty_account.mappings) {
      view.addRow().setInfo(new ProfileLineRow.ViewData(
          res.getString(R.string.crm_loyalty_section_phone), mapping.raw_id,
          ProfileLineRow.ViewData.Type.PHONE));
    }
    Integer points = LoyaltyServiceHelper.getPointsFromGetLoyaltyStatus(status);
    // A missing point count is shown and compared as 0 points.
    int balance = points == null ? 0 : points;
    view.setPoints(pointsTermsFormatter.pointsWithSuffix(balance));
    showTiers(view, balance, !runner.isViewCustomerReadOnly());
  }

  /** The reward tiers: those the balance reaches can be redeemed into the sale's cart. */
  private void showTiers(LoyaltySectionView view, int balance, boolean redeemable) {
    List<com.squareup.server.account.protos.RewardTier> tiers = loyaltySettings.rewardTiers();
    // A null tier list is treated as empty, which also hides "see all rewards".
    if (tiers == null) tiers = new ArrayList<>();
    view.setSeeAllRewardsVisibility(!tiers.isEmpty());
    if (applyMultipleCoupons()) {
      // When the view is read-only, the helper gets 0 as the balance. This path returns before the
      // per-tier loop, so here loyaltySettings' tiers only decide the see-all link.
      view.setRewardTiersMultiRedemption(rewardRecyclerViewHelper.createRowData(
          redeemable ? balance : 0, runner.getHoldsCoupons(),
          row -> {
            runner.unredeemRewardTier(RewardAdapterKt.toRewardTier(row.getTierProto()));
            return Unit.INSTANCE;
          },
          row -> {
            runner.rewardTierClicked(RewardAdapterKt.toRewardTier(row.getTierProto()));
            return Unit.INSTANCE;
          }));
      return;
    }
    List<RewardWrapper> rows = new ArrayList<>();
    for (com.squareup.server.account.protos.RewardTier tier : tiers) {
      RewardTier rewardTier = RewardAdapterKt.toRewardTier(tier);
      // Example: with a balance of 120 and tiers at 100 and 150 points, the 100-point tier is
      // Clickable and the 150-point tier is Disabled. When read-only, both tiers are Disabled.
      RewardWrapper.Type type = redeemable && balance >= tier.points
          ? new RewardWrapper.Type.Clickable(() -> {
            runner.rewardTierClicked(rewardTier);
            return Unit.INSTANCE;
          })
          : RewardWrapper.Type.Disabled.INSTANCE;
      rows.add(new RewardWrapper(tier.name, pointsTermsFormatter.pointsWithSuffix(tier.points),
          type));
    }
    view.setRewardTiersItems(rows);
  }
}
