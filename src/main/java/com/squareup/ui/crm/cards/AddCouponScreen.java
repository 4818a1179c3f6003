/*
 * Defines a card screen where a coupon amount is typed in, together with its Dagger subcomponent
 * and its presenter. When the view loads, the Presenter sets up the action bar, the back handler
 * and a subscription that enables Done only for a nonblank, nonzero amount. The up button, back
 * and Done each first store a discount in the shared AddCouponState and then pass the same
 * discount to Runner.closeAddCouponScreen, so the state is set before the screen closes. The
 * parent key is the only extra value written to and read from the parcel.
 */
package com.squareup.ui.crm.cards;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.squareup.api.items.Discount;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.shared.catalog.utils.Dineros;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.coupon.AddCouponState;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Res;
import com.squareup.util.RxViews;

import dagger.Subcomponent;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import shadow.com.squareup.workflow.ui.HandlesBack;
import shadow.mortar.ViewPresenter;

@SuppressWarnings("unused") // Dagger
@CardScreen
@WithComponent(AddCouponScreen.Component.class)
public class AddCouponScreen extends RegisterTreeKey implements LayoutScreen, HasSpot {

  /**
   * Implemented by whoever owns this card; it receives the chosen discount, or NO_DISCOUNT when
   * the user backs out.
   */
  public interface Runner {
    void closeAddCouponScreen(@NotNull Discount discount);
  }

  @SingleIn(AddCouponScreen.class)
  static class Presenter extends ViewPresenter<AddCouponView> {
    private final Runner runner;
    private final Res res;
    private final AddCouponState addCouponState;

    @Inject Presenter(Runner runner, Res res, AddCouponState addCouponState) {
      this.runner = runner;
      this.res = res;
      this.addCouponState = addCouponState;
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);
      AddCouponView view = getView();
      view.setActionBarConfig(
          new MarinActionBar.Config.Builder().setUpButtonGlyphAndText(GlyphTypeface.Glyph.X,
              res.getString(R.string.crm_add_coupon))
              .showUpButton(() -> {
                // Cancelling clears the stored discount so no earlier value survives, then closes
                // with NO_DISCOUNT.
                addCouponState.setDiscount(AddCouponState.NO_DISCOUNT);
                runner.closeAddCouponScreen(AddCouponState.NO_DISCOUNT);
              }) // up
              .setPrimaryButtonText(res.getString(R.string.done))
              .setPrimaryButtonEnabled(false)
              .showPrimaryButton(() -> {
                // Done reads the field once for the state and once for the runner; both become
                // NO_DISCOUNT if the field yields no Money.
                addCouponState.setDiscount(discountOrEmpty(view));
                runner.closeAddCouponScreen(discountOrEmpty(view));
              }).build());
      HandlesBack.Helper.setBackHandler(view, () -> {
        addCouponState.setDiscount(AddCouponState.NO_DISCOUNT);
        runner.closeAddCouponScreen(AddCouponState.NO_DISCOUNT);
      });
      // Example: nonblank text with a nonzero amount maps to true and enables Done, while blank
      // text or an amount of 0 maps to false. distinctUntilChanged skips repeated values, and the
      // subscription ends when the view detaches.
      RxViews.unsubscribeOnDetach(view, () -> view.couponIsBlank()
          .map(isBlank -> !isBlank && view.getCouponValue().amount.longValue() != 0L)
          .distinctUntilChanged()
          .subscribe((hasDataChange) -> {
            AndroidMainThreadEnforcer.checkMainThread();
            view.setPrimaryButtonEnabled(hasDataChange);
          }));
      // The field takes focus and the keyboard opens only on a fresh load, not when restoring from
      // saved state.
      if (savedInstanceState == null) {
        view.requestTextEditFocus();
      }
    }

    @NotNull
    private Discount discountOrEmpty(AddCouponView view) {
      Money couponMoney = view.getCouponValue();
      return couponMoney == null ? AddCouponState.NO_DISCOUNT
          : new Discount.Builder().amount(Dineros.toDinero(couponMoney)).build();
    }
  }

  @SuppressWarnings("unused") // Dagger
  @Subcomponent
  @SingleIn(AddCouponScreen.class)
  public interface Component {
    void inject(AddCouponView view);
  }

  public AddCouponScreen(RegisterTreeKey parentKey) {
    this.parentKey = parentKey;
  }

  /**
   * Reads back the parent key that doWriteToParcel writes after the superclass data.
   */
  public static final Parcelable.Creator<AddCouponScreen> CREATOR = ContainerTreeKey.PathCreator.fromParcel(inputParcel -> {
    RegisterTreeKey parentKey = inputParcel.readParcelable(RegisterTreeKey.class.getClassLoader());
    return new AddCouponScreen(parentKey);
  });

  private final RegisterTreeKey parentKey;

  @Override public RegisterTreeKey getParentKey() {
    return parentKey;
  }

  @Override public int screenLayout() {
    return R.layout.crm_add_coupon_view;
  }

  @NonNull @Override public Spot getSpot(Context context) {
    return Spots.GROW_OVER;
  }

  @Override public void doWriteToParcel(Parcel outputParcel, int flags) {
    super.doWriteToParcel(outputParcel, flags);
    outputParcel.writeParcelable(parentKey, flags);
  }
}
