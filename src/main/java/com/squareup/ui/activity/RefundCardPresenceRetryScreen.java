/*
 * Describes a full-sheet step of the refund flow that lays out the contactless card-presence
 * refund view, placed at the right with a stable action bar. Its only state is the parent refund
 * scope, which is all it writes to and reads back from a parcel. provideCoordinator finds the
 * refund scope's component through the view and builds the coordinator from the scope runner's
 * card-present data and the runner itself. It matches RefundCardPresenceScreen except that it also
 * reports itself as not persistent.
 */
package com.squareup.ui.activity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.activity.refund.RefundCardPresenceCoordinator;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.FullSheet;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.buyer.PaymentExempt;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;

@FullSheet
public class RefundCardPresenceRetryScreen extends InIssueRefundScope
    implements LayoutScreen, HasSpot, CoordinatorProvider, PaymentExempt, MaybePersistent {
  /**
   * Reads exactly what doWriteToParcel writes, the parent key, using this class's class loader.
   */
  public static final Parcelable.Creator<RefundCardPresenceRetryScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        IssueRefundScope parent = parcel.readParcelable(
            RefundCardPresenceRetryScreen.class.getClassLoader());
        return new RefundCardPresenceRetryScreen(parent);
      });

  RefundCardPresenceRetryScreen(IssueRefundScope parent) {
    super(parent);
  }

  @NonNull @Override public Spot getSpot(Context context) {
    return Spots.RIGHT_STABLE_ACTION_BAR;
  }

  @Nullable @Override public Coordinator provideCoordinator(@NonNull View view) {
    IssueRefundScope.Component component =
        Components.component(view, IssueRefundScope.Component.class);
    RefundCardPresenceCoordinator.Factory factory = component.refundCardPresenceCoordinator();
    IssueRefundScopeRunner runner = component.issueRefundScopeRunner();

    // The runner is passed both as the source of the card-present data and as the coordinator's
    // second argument.
    return factory.create(
        runner.cardPresentData(),
        runner);
  }

  @Override public int screenLayout() {
    return R.layout.activity_applet_contactless_cp_refund_view;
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
