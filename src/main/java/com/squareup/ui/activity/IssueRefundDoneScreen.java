/*
 * Card shown when a refund finishes, living inside an IssueRefundScope. It inflates the
 * refund-done layout in the right stable action bar spot and gets its coordinator from the scope's
 * Dagger component, fed by the same scope runner that IssueRefundScreen uses. Its only parcelled
 * state is the parent scope, written by doWriteToParcel and read back by CREATOR.
 */
package com.squareup.ui.activity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.activity.refund.RefundDoneCoordinator;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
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
public class IssueRefundDoneScreen extends InIssueRefundScope
    implements LayoutScreen, HasSpot, CoordinatorProvider, PaymentExempt {

  public static final Parcelable.Creator<IssueRefundDoneScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(inParcel -> {
        IssueRefundScope parent = inParcel.readParcelable(IssueRefundDoneScreen.class.getClassLoader());
        return new IssueRefundDoneScreen(parent);
      });

  IssueRefundDoneScreen(IssueRefundScope parent) {
    super(parent);
  }

  @NonNull @Override public Spot getSpot(Context context) {
    return Spots.RIGHT_STABLE_ACTION_BAR;
  }

  @Override public int screenLayout() {
    return R.layout.activity_applet_issue_refund_done_view;
  }

  @Nullable @Override public Coordinator provideCoordinator(View view) {
    // The component comes from the view's scope, and the scope runner is passed both as the
    // coordinator's data source and as its event handler.
    IssueRefundScope.Component issueRefundScopeComponent =
        Components.component(view, IssueRefundScope.Component.class);

    RefundDoneCoordinator.Factory factory = issueRefundScopeComponent.refundDoneCoordinator();
    IssueRefundScopeRunner issueRefundScopeRunner =
        issueRefundScopeComponent.issueRefundScopeRunner();
    return factory.create(issueRefundScopeRunner.screenData(), issueRefundScopeRunner);
  }

  @Override protected void doWriteToParcel(Parcel out, int flags) {
    out.writeParcelable(parentKey, flags);
  }
}
