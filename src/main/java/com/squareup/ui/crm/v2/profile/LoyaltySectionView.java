/*
 * Customer profile loyalty section with a header, line rows, a points line, a reward tiers list
 * and a see-all link. The constructor injects the presenter and helper, inflates and finds the
 * children, then sets up one of two list adapters depending on presenter.applyMultipleCoupons().
 * Only that adapter is non-null, so only the matching setter fills the list. The presenter is
 * attached when the view joins the window and dropped when it leaves, and it fills the view
 * through the package-private setters.
 */
package com.squareup.ui.crm.v2.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.dagger.Components;
import com.squareup.loyalty.ui.RewardAdapter;
import com.squareup.loyalty.ui.RewardWrapper;
import com.squareup.marketfont.MarketTextView;
import com.squareup.noho.NohoEdgeDecoration;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.rows.ProfileLineRow;
import com.squareup.ui.crm.rows.ProfileSectionHeader;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.com.squareup.cycler.DataSourceKt;
import shadow.com.squareup.cycler.Recycler;

public class LoyaltySectionView extends LinearLayout {
  @Inject LoyaltySectionPresenter presenter;

  /**
   * Builds the recycler used in multi-redemption mode.
   */
  @Inject RewardRecyclerViewHelper rewardRecyclerViewHelper;

  private ProfileSectionHeader header;
  private LinearLayout rows;
  private MarketTextView pointsView;
  private RecyclerView rewardTiersList;
  /**
   * Set only when multiple coupons are off; null otherwise.
   */
  private RewardAdapter rewardTiersAdapter;
  /**
   * Set only when multiple coupons are on; null otherwise.
   */
  private Recycler<CompactLoyaltyRewardRow> rewardTiersAdapterMultiRedemption;
  private MarketTextView seeAllRewards;

  public LoyaltySectionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection has to come first because the constructor reads presenter further down.
    Components.component(context, Component.class).inject(this);
    inflate(context, R.layout.crm_v2_loyalty_section_view, this);
    setOrientation(VERTICAL);
    header = findViewById(R.id.loyalty_section_header);
    rows = findViewById(R.id.loyalty_section_rows);
    pointsView = findViewById(R.id.loyalty_section_points);
    rewardTiersList = findViewById(R.id.redeem_reward_tiers_list);
    seeAllRewards = findViewById(R.id.loyalty_section_see_all_rewards);
    // The mode is fixed at construction; a later change in the flag does not switch adapters.
    if (presenter.applyMultipleCoupons()) {
      rewardTiersAdapterMultiRedemption = rewardRecyclerViewHelper.createRecyclerFor(rewardTiersList);
    } else {
      rewardTiersAdapter = new RewardAdapter();
      rewardTiersList.setAdapter(rewardTiersAdapter);
      // The edge decoration is added here only in the single-adapter path.
      rewardTiersList.addItemDecoration(new NohoEdgeDecoration(getResources()));
    }
    // Keeps the list out of nested scrolling inside the surrounding profile scroll.
    rewardTiersList.setNestedScrollingEnabled(false);
    header.setTitle(getResources().getString(R.string.crm_loyalty_program_section_header_uppercase));
    // The header starts with its action disabled and the divider shown; enableHeaderAction,
    // disableHeaderAction and enableNullStateHeader change these later.
    header.setActionButton(null, ProfileSectionHeader.ActionButtonState.DISABLED);
    header.setDividerVisible(true);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Pairs with dropView on detach; dropView runs before super so the presenter lets go of the
    // view before it detaches.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  public void enableHeaderAction() {
    header.setActionToDropDown();
  }

  public void disableHeaderAction() {
    header.setActionButton(null, ProfileSectionHeader.ActionButtonState.GONE);
  }

  /**
   * Null state: the header action becomes an enabled text button and the divider is hidden.
   */
  public void enableNullStateHeader() {
    header.setActionButton(getResources().getString(R.string.crm_loyalty_program_null_state),
        ProfileSectionHeader.ActionButtonState.ENABLED);
    header.setDividerVisible(false);
  }

  public Observable<Unit> onHeaderActionClicked() {
    return header.onActionClicked();
  }

  void setVisible(boolean visible) {
    Views.setVisibleOrGone(this, visible);
    // Rows are set VISIBLE on every call, even when hiding; the section's own GONE still hides
    // them.
    rows.setVisibility(VISIBLE);
  }

  void clearRows() {
    rows.removeAllViews();
  }

  /**
   * Appends an empty row and returns it for the caller to fill; call clearRows first to avoid
   * stacking rows across updates.
   */
  ProfileLineRow addRow() {
    ProfileLineRow row = new ProfileLineRow(getContext());
    rows.addView(row);
    return row;
  }

  void setPoints(@Nullable String points) {
    // A null value hides the points line, and any non-null string shows it with that text.
    if (points != null) {
      pointsView.setVisibility(VISIBLE);
      pointsView.setText(points);
    } else {
      pointsView.setVisibility(GONE);
    }
  }

  @Deprecated
  void setRewardTiersItems(List<RewardWrapper> items) {
    // The list's visibility follows the item count even in multi-redemption mode, where the null
    // adapter means only visibility changes.
    Views.setVisibleOrGone(rewardTiersList, !items.isEmpty());
    if (rewardTiersAdapter != null) {
      rewardTiersAdapter.setItems(items);
    }
  }

  void setRewardTiersMultiRedemption(List<CompactLoyaltyRewardRow> items) {
    Views.setVisibleOrGone(rewardTiersList, !items.isEmpty());
    if (rewardTiersAdapterMultiRedemption != null) {
      // The new items replace the recycler's previous data source.
      rewardTiersAdapterMultiRedemption.setData(DataSourceKt.toDataSource(items));
    }
  }

  void setSeeAllRewardsVisibility(boolean visible) {
    Views.setVisibleOrGone(seeAllRewards, visible);
  }

  public Observable<Unit> onSeeAllRewardsClicked() {
    // Each call builds a new debounced stream on the same view.
    return Rx2Views.debouncedOnClicked(seeAllRewards);
  }

  public interface Component {
    void inject(LoyaltySectionView loyaltySectionView);
  }
}
