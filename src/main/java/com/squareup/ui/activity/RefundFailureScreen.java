/*
 * Describes a card-layer step of the refund flow that shows the refund error layout, placed at the
 * right with a stable action bar. The parent refund scope is its only state and the only value it
 * parcels. provideCoordinator finds the refund scope's component through the view and builds an
 * error coordinator from the scope runner's failure message and the runner. It reports itself as
 * not persistent.
 */
package com.squareup.ui.activity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.activity.refund.RefundErrorCoordinator;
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
public class RefundFailureScreen extends InIssueRefundScope
    implements LayoutScreen, HasSpot, CoordinatorProvider, PaymentExempt, MaybePersistent {
  /**
   * Reads back the parent key that doWriteToParcel writes, using this class's class loader.
   */
  public static final Parcelable.Creator<RefundFailureScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        IssueRefundScope parent = parcel.readParcelable(
            RefundFailureScreen.class.getClassLoader());
        return new RefundFailureScreen(parent);
      });

  RefundFailureScreen(IssueRefundScope parent) {
    super(parent);
  }

  @NonNull @Override public Spot getSpot(Context context) {
    return Spots.RIGHT_STABLE_ACTION_BAR;
  }

  @Nullable @Override public Coordinator provideCoordinator(@NonNull View view) {
    IssueRefundScope.Component component =
        Components.component(view, IssueRefundScope.Component.class);
    RefundErrorCoordinator.Factory factory = component.refundErrorCoordinator();
    IssueRefundScopeRunner runner = component.issueRefundScopeRunner();

    // The message shown is taken from the runner when the coordinator is created, and the runner
    // is also passed along.
    return factory.create(
        runner.failureMessage(),
        runner);
  }

  @Override public int screenLayout() {
    return R.layout.activity_applet_refund_error_view;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    dest.writeParcelable(parentKey, flags);
  }

  /**
   * Always false for this screen.
   */
  @Override public boolean isPersistent() {
    return false;
  }
}
