/*
 * Describes a card-layer step of the refund flow that shows the itemization refund layout and
 * reports the ISSUE_REFUND analytics name. Besides the parent refund scope it holds one flag,
 * whether it is the first screen of the flow, which decides where it is placed. Both values are
 * parceled, flag first, and read back in that order. provideCoordinator finds the refund scope's
 * component through the view and builds the coordinator from the scope runner's screen data and
 * the runner.
 */
package com.squareup.ui.activity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.activity.refund.RefundItemizationCoordinator;
import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerKt;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.CardScreen;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.buyer.PaymentExempt;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;

@CardScreen
public final class RefundItemizationScreen extends InIssueRefundScope
    implements LayoutScreen, HasSpot, CoordinatorProvider, PaymentExempt, MaybePersistent {
  public static final Parcelable.Creator<RefundItemizationScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        ClassLoader classLoader = RefundItemizationScreen.class.getClassLoader();
        // Order must match doWriteToParcel: the flag as an int, 1 for true and anything else
        // false, then the parent key.
        boolean isFirstScreen = parcel.readInt() == 1;
        IssueRefundScope parent = parcel.readParcelable(classLoader);
        return new RefundItemizationScreen(isFirstScreen, parent);
      });

  private final boolean isFirstScreen;

  public RefundItemizationScreen(
      boolean isFirstScreen,
      IssueRefundScope parent
  ) {
    super(parent);
    this.isFirstScreen = isFirstScreen;
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.ISSUE_REFUND;
  }

  /**
   * Example: as first screen on a tablet it returns GROW_OVER, as first screen on a non-tablet
   * BELOW, and otherwise RIGHT_STABLE_ACTION_BAR whatever the device.
   */
  @NonNull @Override public Spot getSpot(Context context) {
    return isFirstScreen
        ? ContainerKt.getDevice(context).isTablet() ? Spots.GROW_OVER : Spots.BELOW
        : Spots.RIGHT_STABLE_ACTION_BAR;
  }

  @Nullable @Override public Coordinator provideCoordinator(View view) {
    IssueRefundScope.Component component =
        Components.component(view, IssueRefundScope.Component.class);
    RefundItemizationCoordinator.Factory factory = component.refundItemizationsCoordinator();
    IssueRefundScopeRunner runner = component.issueRefundScopeRunner();

    return factory.create(
        runner.screenData(),
        runner);
  }

  @Override public int screenLayout() {
    return R.layout.activity_applet_refund_itemizations_view;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    // Written before the parent key because the CREATOR reads it first.
    dest.writeInt(isFirstScreen ? 1 : 0);
    dest.writeParcelable(parentKey, flags);
  }

  /**
   * Always false for this screen.
   */
  @Override public boolean isPersistent() {
    return false;
  }
}
