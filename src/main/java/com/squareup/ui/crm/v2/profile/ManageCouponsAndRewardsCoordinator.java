/*
 * Binds the manage-coupons card: an action bar whose primary button voids and whose up button or
 * back press cancels, and a list of coupon rows fed by the runner's screen data stream. While the
 * view is attached, two subscriptions to that stream run side by side: one swaps the adapter's
 * items, the other enables the primary button only if some item is checked. Rows for coupons the
 * cart already holds are inflated from the uncheckable layout and disabled. Other rows send
 * debounced clicks to runner.couponClicked, and their check marks change only when new screen data
 * arrives and the adapter rebinds.
 */
package com.squareup.ui.crm.v2.profile;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.checkout.HoldsCoupons;
import com.squareup.crm.DateTimeFormatHelper;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.noho.NohoCheckableRow;
import com.squareup.noho.NohoEdgeDecoration;
import com.squareup.noho.NohoRow;
import com.squareup.protos.client.coupons.Coupon;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.library.coupon.CouponDiscountFormatter;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Views;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.workflow.ui.HandlesBack;

public class ManageCouponsAndRewardsCoordinator extends Coordinator {
  private final ManageCouponsAndRewardsScreen.Runner runner;
  /**
   * Read from the runner once, in the constructor. It may be null, and then every row counts as
   * checkable.
   */
  private final HoldsCoupons holdsCoupons;
  private final Res res;
  private final CouponDiscountFormatter formatter;
  private final Locale locale;

  private MarinActionBar actionBar;
  private RecyclerView recyclerView;

  private ManageCouponsAndRewardsAdapter adapter;

  @Inject public ManageCouponsAndRewardsCoordinator(
      ManageCouponsAndRewardsScreen.Runner runner,
      Res res,
      CouponDiscountFormatter formatter,
      Locale locale) {
    this.runner = runner;
    this.res = res;
    this.formatter = formatter;
    this.locale = locale;
    this.holdsCoupons = runner.getHoldsCoupons();
  }

  @Override public void attach(View view) {
    super.attach(view);
    bindViews(view);

    actionBar.setConfig(new MarinActionBar.Config.Builder()
        .setPrimaryButtonText(res.getString(R.string.crm_coupons_and_rewards_void_action))
        .setUpButtonGlyphAndText(GlyphTypeface.Glyph.X,
            res.getString(R.string.crm_coupons_and_rewards_manage_title))
        .showPrimaryButton(runner::showConfirmVoid)
        .showUpButton(runner::cancelManageCouponsAndRewards)
        .build());
    // The hardware back press goes to the same cancel action as the up button.
    HandlesBack.Helper.setBackHandler(view, runner::cancelManageCouponsAndRewards);

    // Starts with an empty list so getItemCount works before the first emission. Real items arrive
    // through updateItems.
    adapter = new ManageCouponsAndRewardsAdapter(Collections.emptyList());
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(new NohoEdgeDecoration(view.getResources()));

    // Here is the place where the check is updated on each change
    RxViews.unsubscribeOnDetach(view, () -> runner.manageCouponsAndRewardsScreenData()
        .map(data -> data.coupons)
        .subscribe(adapter::updateItems));

    // Returns at the first checked item, so the final disable runs only when nothing is checked.
    // An empty list therefore leaves the void button disabled.
    RxViews.unsubscribeOnDetach(view, () -> runner.manageCouponsAndRewardsScreenData()
        .subscribe(screenData -> {
          for (ManageCouponsAndRewardsScreen.CouponItem item : screenData.coupons) {
            if (item.checked) {
              actionBar.setPrimaryButtonEnabled(true);
              return;
            }
          }

          actionBar.setPrimaryButtonEnabled(false);
        }));
  }

  private void bindViews(View view) {
    actionBar = ActionBarView.findIn(view);
    recyclerView = Views.findById(view, R.id.manage_coupons_and_rewards_list);
  }

  class ManageCouponsAndRewardsAdapter
      extends RecyclerView.Adapter<ManageCouponsAndRewardsAdapter.ViewHolder> {
    /**
     * View-type codes that getItemViewType returns. onCreateViewHolder and bindCoupon compare
     * against them to choose the layout and the check handling.
     */
    final int CHECKABLE_ROW = 1;
    final int NON_CHECKABLE_ROW = 2;

    private List<ManageCouponsAndRewardsScreen.CouponItem> items;

    ManageCouponsAndRewardsAdapter(List<ManageCouponsAndRewardsScreen.CouponItem> items) {
      this.items = items;
    }

    /**
     * Replaces the list reference and redraws every row without diffing, so each emission rebinds
     * all visible rows.
     */
    void updateItems(List<ManageCouponsAndRewardsScreen.CouponItem> items) {
      this.items = items;
      notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      int layout = viewType == CHECKABLE_ROW ?
          R.layout.crm_v2_manage_coupons_and_rewards_row_checkable :
          R.layout.crm_v2_manage_coupons_and_rewards_row_uncheckable;
      return new ViewHolder((NohoRow) Views.inflate(layout, parent), viewType);
    }

    @Override
    public int getItemViewType(int position) {
      // Coupons already added to the cart can't be toggled.
      final boolean checked = holdsCoupons != null &&
          holdsCoupons.isCouponAddedToCart(items.get(position).coupon.coupon_id);
      // With a null holdsCoupons, checked stays false, so the row is CHECKABLE_ROW. A coupon whose
      // id the cart reports as added becomes NON_CHECKABLE_ROW.
      return checked ? NON_CHECKABLE_ROW : CHECKABLE_ROW;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      holder.bindCoupon(items.get(position));
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements NohoEdgeDecoration.ShowsEdges {
      NohoRow row;
      ManageCouponsAndRewardsScreen.CouponItem item;

      /**
       * The view type is fixed when the holder is created, so the listener is attached only once.
       * It reads the item field at click time, so after recycling it forwards whichever item was
       * bound last.
       */
      ViewHolder(NohoRow row, int viewType) {
        super(row);
        this.row = row;

        if (viewType == CHECKABLE_ROW) {
          row.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void doClick(View view) {
              runner.couponClicked(item);
            }
          });
        } else {
          // A disabled row takes no taps and has no listener, so coupons already in the cart can't
          // reach couponClicked.
          row.setEnabled(false);
        }
      }

      /**
       * Takes the interface's default padding unchanged.
       */
      @Override public void getPadding(@NotNull Rect rect) {
        NohoEdgeDecoration.ShowsEdges.DefaultImpls.getPadding(this, rect);
      }

      void bindCoupon(ManageCouponsAndRewardsScreen.CouponItem item) {
        this.item = item;
        Coupon coupon = item.coupon;
        formatter.formatName(coupon);
        row.setLabel(formatter.formatName(coupon));

        String details = DateTimeFormatHelper.formatCouponDetails(res, coupon, locale);
        // A null description becomes an empty string, so a recycled row doesn't keep the previous
        // coupon's details.
        row.setDescription(details != null ? details : "");

        // The cast depends on the checkable layout inflating a NohoCheckableRow. Uncheckable rows
        // skip this step.
        if (getItemViewType() == CHECKABLE_ROW) {
          ((NohoCheckableRow) row).setChecked(item.checked);
        }
      }

      @Override public int getEdges() {
        return 10;
      }
    }
  }
}
