/*
 * Shows every coupon from the customer's loyalty status as a row in a RecyclerView, under an
 * action bar whose up button and back both close the screen and whose primary button opens the
 * manage screen. When the runner supplies a HoldsCoupons, tapping a row adds its coupon to the
 * cart or removes it. Each row also follows cart changes to grey its title while the coupon is in
 * the cart. Each row's subscription is kept in the adapter's composite, which is cleared when
 * detach removes the adapter from the RecyclerView.
 */
package com.squareup.ui.crm.v2.profile;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.checkout.HoldsCoupons;
import com.squareup.crm.DateTimeFormatHelper;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.coupons.Coupon;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.ui.library.coupon.CouponDiscountFormatter;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Strings;
import com.squareup.util.Views;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.BackpressureStrategy;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.workflow.ui.HandlesBack;

public class AllCouponsAndRewardsCoordinator extends Coordinator {

  private final Res res;
  private final AllCouponsAndRewardsScreen.Runner runner;

  private MarinActionBar actionBar;
  private RecyclerView recyclerView;
  private AllCouponsAndRewardsAdapter adapter;

  private final CouponDiscountFormatter formatter;
  private final Locale locale;
  @Nullable private HoldsCoupons holdsCoupons;

  @Inject
  public AllCouponsAndRewardsCoordinator(
      AllCouponsAndRewardsScreen.Runner runner,
      Res res,
      CouponDiscountFormatter formatter,
      Locale locale
  ) {
    this.runner = runner;
    this.res = res;
    this.formatter = formatter;
    this.locale = locale;
    // Read once at construction; when it is null, rows are neither clickable nor coloured by cart
    // state.
    this.holdsCoupons = runner.getHoldsCoupons();
  }

  @Override public void attach(@NonNull View view) {
    super.attach(view);

    bindViews(view);

    actionBar.setConfig(
        new MarinActionBar.Config.Builder()
            .setUpButtonGlyphAndText(
                GlyphTypeface.Glyph.X,
                res.getString(R.string.crm_coupons_and_rewards_view_all_title))
            .setPrimaryButtonText(res.getString(R.string.crm_coupons_and_rewards_manage_action))
            .showPrimaryButton(() -> runner.showManageCouponsAndRewardsScreen())
            .showUpButton(() -> runner.closeAllCouponsAndRewardsScreen())
            .build());

    // Back does the same as the up button, closing the screen.
    HandlesBack.Helper.setBackHandler(view, () -> runner.closeAllCouponsAndRewardsScreen());

    adapter = new AllCouponsAndRewardsAdapter();
    recyclerView.setAdapter(adapter);
    // Each loyalty status emission replaces the whole list, and the subscription ends when the
    // view detaches.
    RxViews.unsubscribeOnDetach(view, () ->
            runner.loyaltyStatus().map(status -> status.coupon)
                .subscribe(coupons -> adapter.updateItems(coupons)));
  }

  @Override public void detach(@NonNull View view) {
    // Detaching the adapter ends every row's cart-state subscription.
    recyclerView.setAdapter(null);
    super.detach(view);
  }

  private void bindViews(View view) {
    actionBar = ActionBarView.findIn(view);
    recyclerView = Views.findById(view, R.id.view_all_coupons_and_rewards_list);
  }

  class AllCouponsAndRewardsAdapter
      extends RecyclerView.Adapter<AllCouponsAndRewardsAdapter.ViewHolder> {

    /**
     * Starts empty, so the list shows no rows until the first loyalty status arrives.
     */
    private List<Coupon> items = Collections.emptyList();
    /**
     * Collects one cart-state subscription per bound row so that all of them can be ended
     * together.
     */
    private CompositeSubscription allSubscriptions = new CompositeSubscription();

    void updateItems(List<Coupon> items) {
      this.items = items;
      // Every update rebinds all visible rows, so bindCoupon's same-instance check decides which
      // rows rebuild.
      notifyDataSetChanged();
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
      return new ViewHolder(
          Views.inflate(R.layout.crm_v2_view_all_coupons_and_rewards_row, parent));
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
      holder.bindCoupon(items.get(position));
    }

    @Override public int getItemCount() {
      return items.size();
    }

    @Override public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
      super.onDetachedFromRecyclerView(recyclerView);
      // clear unsubscribes every row subscription but leaves the composite usable for later
      // bindings.
      allSubscriptions.clear();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

      private final SmartLineRow row;
      /**
       * The currently bound coupon; the click listener reads this field when tapped, so it follows
       * rebinds of a recycled holder.
       */
      private Coupon coupon;
      private Subscription subscription;

      ViewHolder(SmartLineRow row) {
        super(row);
        this.row = row;

        row.getStartGlyphView().setImageDrawable(
            ResourcesCompat.getDrawable(row.getResources(), R.drawable.crm_payment_giftcard, null));
        row.setBadgedIconBlockVisibility(View.VISIBLE);
        row.getEndGlyph().setImageDrawable(
            ResourcesCompat.getDrawable(row.getResources(), R.drawable.crm_action_arrow, null));
        if (holdsCoupons != null) {
          // The listener is set once per holder; each tap toggles the coupon, removing it when it
          // is already in the cart and applying it otherwise.
          row.setOnClickListener(new DebouncedOnClickListener() {
            @Override public void doClick(View v) {
              if (holdsCoupons.isCouponAddedToCart(coupon.coupon_id)) {
                holdsCoupons.remove(coupon);
              } else {
                holdsCoupons.apply(coupon);
              }
            }
          });
        }
      }

      void bindCoupon(Coupon coupon) {
        // Skips rebinding only for the same object reference; an equal coupon in a new list still
        // rebinds.
        if (this.coupon == coupon) {
          return;
        }
        this.coupon = coupon;

        // The previous coupon's subscription is removed from the composite and ended, so a
        // recycled row never follows two coupons.
        if (subscription != null && !subscription.isUnsubscribed()) {
          allSubscriptions.remove(subscription);
          subscription.unsubscribe();
        }

        row.setTitleText(formatter.formatName(coupon));
        String detailsStr = DateTimeFormatHelper.formatCouponDetails(res, coupon, locale);
        if (!Strings.isBlank(detailsStr)) {
          row.setSubtitleText(detailsStr);
          row.setSubtitleVisible(true);
        } else {
          row.setSubtitleVisible(false);
        }

        if (holdsCoupons != null) {
          // startWith sets the colour at once without waiting for a cart change, LATEST keeps only
          // the newest pending change, and distinctUntilChanged skips repeated states.
          subscription = RxJavaInterop.toV1Observable(holdsCoupons.discountsChanged(),
              BackpressureStrategy.LATEST)
              .startWith(Unit.INSTANCE)
              .map(__ -> holdsCoupons.isCouponAddedToCart(coupon.coupon_id))
              .distinctUntilChanged()
              .subscribe(isCouponAdded -> {
                if (isCouponAdded) {
                  // Medium gray marks a coupon already in the cart; black marks one that is not.
                  row.setTitleColor(R.color.marin_medium_gray);
                } else {
                  row.setTitleColor(R.color.marin_black);
                }
              });
          allSubscriptions.add(subscription);
        }
      }
    }
  }
}
