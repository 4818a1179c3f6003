/*
 * Runs the void-coupons flow. showFirstScreen marks the flow active and pushes the loyalty status
 * into a relay; a subscription then rebuilds couponItems as unchecked items and the screen data is
 * mapped from that subject. Toggling a coupon changes the item in place and emits the same list
 * again. Confirming swaps the dialog and manage screen for the voiding screen, which reads the
 * checked coupon ids and holdsCoupons. success emits onResult and clears the list. While active,
 * the coupons and their checked flags go into the bundle and come back on load.
 */
package com.squareup.ui.crm.v2.flow;

import android.os.Bundle;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.checkout.HoldsCoupons;
import com.squareup.container.Flows;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.coupons.Coupon;
import com.squareup.protos.client.loyalty.GetLoyaltyStatusForContactResponse;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.cards.loyalty.ConfirmVoidCouponDialogScreen;
import com.squareup.ui.crm.cards.loyalty.VoidingCouponsScreen;
import com.squareup.ui.crm.flow.CrmScope;
import com.squareup.ui.crm.v2.profile.ManageCouponsAndRewardsScreen;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.MortarScopesRx1;
import com.squareup.util.Protos;
import com.squareup.util.ProtosPure;
import com.squareup.util.Res;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;
import rx.subjects.BehaviorSubject;

import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.bundler.Bundler;

@SingleIn(CrmScope.class)
public class ManageCouponsAndRewardsFlow
    implements Bundler, ManageCouponsAndRewardsScreen.Runner, VoidingCouponsScreen.Runner {

  private final Flow flow;
  private final Res res;
  /**
   * True from showFirstScreen until complete. It decides whether onSave writes anything.
   */
  private boolean active;
  private CrmScope crmPath;
  private BehaviorSubject<List<ManageCouponsAndRewardsScreen.CouponItem>> couponItems =
      BehaviorSubject.create(Collections.emptyList());
  private BehaviorRelay<GetLoyaltyStatusForContactResponse> loyaltyStatus =
      BehaviorRelay.create();
  private final PublishRelay<Unit> result = PublishRelay.create();

  @Inject public ManageCouponsAndRewardsFlow(Flow flow, Res res) {
    this.flow = flow;
    this.res = res;
  }

  @Override public void onEnterScope(MortarScope scope) {
    crmPath = (CrmScope) RegisterTreeKey.get(scope);

    // Each new status replaces the whole list, so earlier selections are lost.
    MortarScopesRx1.unsubscribeOnExit(scope, loyaltyStatus.subscribe(status -> {
      List<ManageCouponsAndRewardsScreen.CouponItem> couponItems = new ArrayList<>();

      for (Coupon coupon : status.coupon) {
        couponItems.add(new ManageCouponsAndRewardsScreen.CouponItem(coupon, false));
      }

      this.couponItems.onNext(couponItems);
    }));
  }

  //////
  // FLOW
  //////

  @Override public String getMortarBundleKey() {
    return getClass().getName();
  }

  public void showFirstScreen(GetLoyaltyStatusForContactResponse seed) {
    active = true;
    loyaltyStatus.call(seed);
    flow.set(new ManageCouponsAndRewardsScreen(crmPath));
  }

  private void complete() {
    active = false;
    // Empties the list so a later run never shows stale items. loyaltyStatus keeps its last value.
    couponItems.onNext(Collections.emptyList());
  }

  public Observable<Unit> onResult() {
    return result;
  }

  ///////////
  // MANAGE
  ///////////

  @Override public Observable<ManageCouponsAndRewardsScreen.ScreenData> manageCouponsAndRewardsScreenData() {
    return couponItems.map(ManageCouponsAndRewardsScreen.ScreenData::new);
  }

  @Override public void cancelManageCouponsAndRewards() {
    Flows.goBackFrom(flow, ManageCouponsAndRewardsScreen.class);
    complete();
  }

  @Override public void couponClicked(ManageCouponsAndRewardsScreen.CouponItem clicked) {
    // The item is the same object held in the list, so flipping it updates the list in place.
    clicked.checked = !clicked.checked;

    // Changing a BehaviorSubject requires sending a new value.
    couponItems.onNext(couponItems.getValue());
  }

  @Override public void showConfirmVoid() {
    flow.set(new ConfirmVoidCouponDialogScreen(crmPath));
  }

  ////////
  // VOID
  ////////

  @Override public void confirmVoid() {
    // The confirm dialog and manage screen leave history and the voiding screen takes their place,
    // so going back skips them.
    Flows.goBackPastAndAdd(flow,
        new VoidingCouponsScreen(crmPath),
        ConfirmVoidCouponDialogScreen.class,
        ManageCouponsAndRewardsScreen.class
    );
  }

  @Override public String getConfirmCopy() {
    int numberOfCoupons = getCouponsToBeVoided().size();
    // For example, one coupon uses the singular string, while three, or zero, use the plural
    // string with number set to that count.
    return numberOfCoupons == 1 ? res.getString(
        R.string.crm_coupons_and_rewards_void_confirm_single) : res.phrase(
        R.string.crm_coupons_and_rewards_void_confirm_plural)
        .put("number", numberOfCoupons)
        .format()
        .toString();
  }

  @Override public HoldsCoupons getHoldsCoupons() {
    return crmPath.holdsCoupons;
  }

  @Override public List<String> getCouponsToBeVoided() {
    List<String> toVoid = new ArrayList<>();
    // Ids come out in list order, with only the checked items included.
    for (ManageCouponsAndRewardsScreen.CouponItem item : couponItems.getValue()) {
      if (item.checked) {
        toVoid.add(item.coupon.coupon_id);
      }
    }
    return toVoid;
  }

  @Override public void success() {
    // Subscribers are notified before the selection is cleared.
    result.call(Unit.INSTANCE);
    complete();
  }

  @Override public void closeVoidingCouponsScreen() {
    // Pops the voiding screen, returning to whatever was below the manage screen.
    Flows.goBackPast(flow, VoidingCouponsScreen.class);
  }

  //////////
  // BUNDLE
  //////////

  @Override public void onLoad(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }
    active = savedInstanceState.getBoolean("active");
    if (active) {
      // These lists are paired by index, in the order onSave wrote them.
      List<Coupon> coupons = Protos.loadProtos(Coupon.ADAPTER, savedInstanceState, "coupons");
      ArrayList<Integer> checked = savedInstanceState.getIntegerArrayList("couponsChecked");
      List<ManageCouponsAndRewardsScreen.CouponItem> couponItems =
          new ArrayList<>(coupons.size());
      for (int i = 0; i < coupons.size(); i++) {
        couponItems.add(
            new ManageCouponsAndRewardsScreen.CouponItem(coupons.get(i), checked.get(i) == 1));
      }
      this.couponItems.onNext(couponItems);
    }
  }

  @Override public void onSave(Bundle outState) {
    if (active) {
      // The key is written only while active, so an inactive save reads back as false and nothing
      // is restored.
      outState.putBoolean("active", active);
      List<Coupon> coupons = new ArrayList<>();
      ArrayList<Integer> checked = new ArrayList<>();
      for (ManageCouponsAndRewardsScreen.CouponItem item : this.couponItems.getValue()) {
        coupons.add(item.coupon);
        // Each flag is stored as 1 or 0, at the same index as its coupon.
        checked.add(item.checked ? 1 : 0);
      }
      outState.putIntegerArrayList("couponsChecked", checked);
      outState.putByteArray("coupons", ProtosPure.encodeOrNull(coupons));
    }
  }

  @Override public void onExitScope() {
  }
}
