/*
 * Declares a card screen in the CRM scope whose layout is driven by
 * ManageCouponsAndRewardsCoordinator, taken from the Dagger subcomponent attached to the view.
 * Runner is the contract the coordinator uses: it supplies ScreenData and receives coupon clicks,
 * void requests and cancels. ScreenData wraps the list of CouponItem values the coordinator
 * renders, and each CouponItem pairs a coupon with its checked flag.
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
import com.squareup.protos.client.coupons.Coupon;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.ErrorsBarPresenter;
import com.squareup.ui.ErrorsBarView;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.main.RegisterTreeKey;

import dagger.Subcomponent;

import java.util.List;

import rx.Observable;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;

@WithComponent(ManageCouponsAndRewardsScreen.Component.class)
@CardScreen @SuppressLint("ParcelCreator") public final
class ManageCouponsAndRewardsScreen extends InCrmScope implements LayoutScreen, CoordinatorProvider,
  MaybePersistent {
  public ManageCouponsAndRewardsScreen(RegisterTreeKey path) {
    super(path);
  }

  /**
   * Looks up this screen's subcomponent from the view. The coordinator returned therefore shares
   * that scope's single Runner.
   */
  @Override public @Nullable Coordinator provideCoordinator(View view) {
    return Components.component(view, Component.class).coordinator();
  }

  public interface Runner {
    Observable<ScreenData> manageCouponsAndRewardsScreenData();

    // triggered when the void button is tapped.
    void showConfirmVoid();
    String getConfirmCopy();
    void confirmVoid();
    void couponClicked(ManageCouponsAndRewardsScreen.CouponItem item);
    void cancelManageCouponsAndRewards();
    /**
     * Nullable. The coordinator then treats no coupon as being in the cart, so every row is
     * checkable.
     */
    @Nullable HoldsCoupons getHoldsCoupons();
  }

  @Override public int screenLayout() {
    return R.layout.crm_v2_manage_coupons_and_rewards_screen;
  }

  @Override public boolean isPersistent() {
    return false;
  }

  @Subcomponent
  @SingleIn(ManageCouponsAndRewardsScreen.class)
  @ErrorsBarPresenter.SharedScope
  public interface Component extends ErrorsBarView.Component {
    ManageCouponsAndRewardsCoordinator coordinator();
    /**
     * Exposes the same scoped Runner that the coordinator receives through injection.
     */
    ManageCouponsAndRewardsScreen.Runner runner();
  }

  /**
   * Both fields are public and mutable. The coordinator reads checked both to set the row's check
   * mark and to enable the void button.
   */
  public static class CouponItem {
    public Coupon coupon;
    public boolean checked;

    public CouponItem(Coupon coupon, boolean checked) {
      this.coupon = coupon;
      this.checked = checked;
    }
  }

  public static final class ScreenData {
    public final List<CouponItem> coupons;

    public ScreenData(List<CouponItem> coupons) {
      this.coupons = coupons;
    }
  }
}
