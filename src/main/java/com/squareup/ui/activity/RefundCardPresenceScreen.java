/*
 * Describes a full-sheet step of the refund flow that lays out the contactless card-presence
 * refund view, placed at the right with a stable action bar. The parent refund scope is its only
 * state and the only thing it writes to or reads from a parcel. provideCoordinator finds the
 * refund scope's component through the view and builds the coordinator from the scope runner's
 * card-present data and the runner. Unlike RefundCardPresenceRetryScreen it does not implement
 * MaybePersistent.
 */
package com.squareup.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.activity.refund.RefundCardPresenceCoordinator;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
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
@SuppressLint("ParcelCreator")
public class RefundCardPresenceScreen extends InIssueRefundScope
    implements LayoutScreen, HasSpot, CoordinatorProvider, PaymentExempt {
  /**
   * Reads back the single value doWriteToParcel writes, the parent key, using this class's class
   * loader.
   */
  public static final Parcelable.Creator<RefundCardPresenceScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        IssueRefundScope parent = parcel.readParcelable(
            RefundCardPresenceScreen.class.getClassLoader());
        return new RefundCardPresenceScreen(parent);
      });

  RefundCardPresenceScreen(IssueRefundScope parent) {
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

    // The runner supplies the card-present data and is also handed to the coordinator itself.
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
}
