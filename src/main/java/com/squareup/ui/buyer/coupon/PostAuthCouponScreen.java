/*
 * Defines the buyer-scoped screen key for the post-auth coupon offer. It parcels its buyer scope,
 * names its layout and analytics view, and declares the subcomponent that injects
 * PostAuthCouponView.
 */
package com.squareup.ui.buyer.coupon;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.BuyerScope;
import com.squareup.ui.main.InBuyerScope;

import dagger.Subcomponent;

@WithComponent(PostAuthCouponScreen.Component.class)
public final class PostAuthCouponScreen extends InBuyerScope implements LayoutScreen {
  /**
   * Rebuilds the screen from the single BuyerScope that doWriteToParcel writes after the
   * superclass data.
   */
  public static final Parcelable.Creator<PostAuthCouponScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        BuyerScope buyerScope = parcel.readParcelable(BuyerScope.class.getClassLoader());
        return new PostAuthCouponScreen(buyerScope);
      });

  public PostAuthCouponScreen(BuyerScope buyerScope) {
    super(buyerScope);
  }

  @Override
  public RegisterViewName getAnalyticsName() {
    return RegisterViewName.PAYMENT_FLOW_COUPON;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // This write order must match what CREATOR reads.
    dest.writeParcelable(buyerPath, flags);
  }

  @Subcomponent
  @SingleIn(PostAuthCouponScreen.class)
  public interface Component {
    void inject(PostAuthCouponView view);
  }

  @Override public int screenLayout() {
    return R.layout.post_auth_coupon_view;
  }
}
