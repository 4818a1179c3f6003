/*
 * Shows a customer's loyalty coupons as rows in a RewardsSectionView, driven by two runner
 * streams: loyalty status and loading state. onLoad combines the two streams, clears the rows on
 * every emission, and hides the section unless the state is VALID. renderCouponsSection then adds
 * up to SHOW_VIEW_ALL_REWARDS_SIZE rows and shows the "view all" button when more coupons exist.
 * bindRow fills each row, and when the runner supplies a HoldsCoupons it subscribes to cart
 * discount changes so the row's color and click action follow whether that coupon is in the cart.
 * Every subscription ends when its view detaches.
 */
package com.squareup.ui.crm.v2.profile;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.squareup.checkout.HoldsCoupons;
import com.squareup.crm.DateTimeFormatHelper;
import com.squareup.protos.client.coupons.Coupon;
import com.squareup.protos.client.loyalty.GetLoyaltyStatusForContactResponse;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.ui.crm.v2.ViewCustomerCoordinator;
import com.squareup.ui.library.coupon.CouponDiscountFormatter;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.SquareCollections;
import com.squareup.util.Strings;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.BackpressureStrategy;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.Unit;

import rx.Observable;

import shadow.mortar.ViewPresenter;

/**
 * Presenter for {@link RewardsSectionView}. Manages the list of rewards and coupons.
 */
public class RewardsSectionPresenter extends ViewPresenter<RewardsSectionView> {

  /**
   * Keeps the latest contact given to setContact, and replays it to any later subscriber because
   * it is a BehaviorRelay.
   */
  private final BehaviorRelay<Contact> contact = BehaviorRelay.create();

  private final CouponDiscountFormatter formatter;
  private final Res res;
  private final Locale locale;
  private final ViewCustomerCoordinator.Runner runner;
  /**
   * Fetched from the runner on each load, before any row is bound, because bindRow reads it. When
   * it is null, rows get no cart tracking and no click listener.
   */
  @Nullable HoldsCoupons holdsCoupons;

  @Inject RewardsSectionPresenter(
      CouponDiscountFormatter formatter, Res res, Locale locale,
      ViewCustomerCoordinator.Runner runner) {
    this.formatter = formatter;
    this.res = res;
    this.locale = locale;
    this.runner = runner;
  }

  /**
   * Caps the rows shown inline. For example, 10 coupons give 7 rows plus the "view all" button,
   * while exactly 7 coupons give 7 rows and no button.
   */
  public static final int SHOW_VIEW_ALL_REWARDS_SIZE = 7;

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);

    holdsCoupons = runner.getHoldsCoupons();

    RewardsSectionView view = getView();
    // combineLatest emits only after every source has emitted once. Seeding the status with an
    // empty response lets loading states hide the section before any real status arrives. If VALID
    // comes first, the seed's missing coupon list counts as empty.
    RxViews.unsubscribeOnDetach(view, () -> Observable.combineLatest(
        runner.loyaltyStatus().startWith(new GetLoyaltyStatusForContactResponse.Builder().build()),
        runner.loyaltyLoadingState(),
        Pair::new)
        .subscribe(result -> {
          GetLoyaltyStatusForContactResponse value = result.getFirst();
          // Cleared on every emission so repeated VALID results replace the rows instead of
          // appending duplicates.
          view.clearCouponRows();

          switch (result.getSecond()) {
            case UNINITIALIZED:
            case ERROR:
            case LOADING:
              // Until we load can't tell if there's anything to show.
              view.setVisible(false, false);
              break;
            case VALID:
              // A null coupon list is treated as empty, which hides the section in
              // renderCouponsSection.
              List<Coupon> coupons = SquareCollections.emptyIfNull(value.coupon);
              renderCouponsSection(coupons);
              break;
          }
        })
    );
  }

  void setContact(Contact contact) {
    this.contact.call(contact);
  }

  private void renderCouponsSection(@NonNull List<Coupon> coupons) {
    RewardsSectionView view = getView();

    // Passing true makes a non-empty section fade in. An empty list sets the view to GONE whatever
    // the second argument is.
    view.setVisible(!coupons.isEmpty(), /* onlyIfAnimate */ true);

    if (coupons.isEmpty()) {
      return;
    }

    // View displays a limited number of coupons in the CRM rewards section, determined by
    // SHOW_VIEW_ALL_REWARDS_SIZE. However this section also contains a button to see ALL
    // rewards a user has, so the user can reliably see full list of rewards somewhere in CRM.
    List<Coupon> initialCoupons = coupons.subList(0, Math.min(coupons.size(),
        SHOW_VIEW_ALL_REWARDS_SIZE));

    // subList takes min(size, 7) coupons, so 3 coupons give 3 rows and never throw an out-of-range
    // error.
    for (Coupon coupon : initialCoupons) {
      SmartLineRow inflatedRow = view.addCouponRow();
      bindRow(inflatedRow, coupon);
    }
    // The comparison is strict, so the button appears only when some coupons were left out.
    view.setViewAllVisible(coupons.size() > SHOW_VIEW_ALL_REWARDS_SIZE);
  }

  private void bindRow(SmartLineRow row, Coupon coupon) {
    row.setTitleText(formatter.formatName(coupon));

    String subtitle = DateTimeFormatHelper.formatCouponDetails(res, coupon, locale);
    // A blank or empty subtitle hides the subtitle line instead of showing empty text.
    if (!Strings.isBlank(subtitle)) {
      row.setSubtitleText(subtitle);
      row.setSubtitleVisible(true);
    } else {
      row.setSubtitleVisible(false);
    }

    row.getStartGlyphView().setImageDrawable(
        ResourcesCompat.getDrawable(row.getResources(), R.drawable.crm_payment_giftcard, null));
    row.setBadgedIconBlockVisibility(View.VISIBLE);

    row.getEndGlyph().setImageDrawable(
        ResourcesCompat.getDrawable(row.getResources(), R.drawable.crm_action_arrow, null));

    // discountsChanged is converted to an RxJava 1 stream that keeps only the latest event.
    // startWith applies the current cart state at once, and distinctUntilChanged skips resetting
    // the color and listener when unrelated discounts change.
    if (holdsCoupons != null) {
      // Once the coupon is in the cart, its row is grayed out and its click action changes.
      RxViews.unsubscribeOnDetach(row, () ->
          RxJavaInterop.toV1Observable(holdsCoupons.discountsChanged(), BackpressureStrategy.LATEST)
              .startWith(Unit.INSTANCE)
              .map(it -> holdsCoupons.isCouponAddedToCart(coupon.coupon_id))
              .distinctUntilChanged()
              .subscribe(isAdded -> {
                // A coupon already in the cart opens a popup on click instead of being added
                // again.
                if (isAdded) {
                  row.setTitleColor(R.color.marin_medium_gray);
                  row.setOnClickListener(v -> CouponsV2ConfirmationDialogKt
                      .showUnsupportedCouponPopup(v.getContext(), coupon));
                } else {
                  row.setTitleColor(R.color.marin_black);
                  row.setOnClickListener(v -> holdsCoupons.addCoupon(coupon.coupon_id));
                }
              }));
    }
  }
}
