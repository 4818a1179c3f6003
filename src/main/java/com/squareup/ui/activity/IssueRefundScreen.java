/*
 * Main card of the refund flow inside an IssueRefundScope. It supplies the issue-refund layout,
 * the right stable action bar spot and the ISSUE_REFUND analytics name, and builds its coordinator
 * from the scope component's factory with the scope runner as both data source and event handler.
 * It parcels only its parent scope and reports itself as not persistent.
 */
package com.squareup.ui.activity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.activity.refund.IssueRefundCoordinator;
import com.squareup.analytics.RegisterViewName;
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
public class IssueRefundScreen extends InIssueRefundScope
    implements LayoutScreen, HasSpot, CoordinatorProvider, PaymentExempt, MaybePersistent {

  public static final Parcelable.Creator<IssueRefundScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(inParcel -> {
        IssueRefundScope parent = inParcel.readParcelable(IssueRefundScreen.class.getClassLoader());
        return new IssueRefundScreen(parent);
      });

  public IssueRefundScreen(IssueRefundScope parent) {
    super(parent);
  }

  @Override public int screenLayout() {
    return R.layout.activity_applet_issue_refund_view;
  }

  @NonNull @Override public Spot getSpot(Context context) {
    return Spots.RIGHT_STABLE_ACTION_BAR;
  }

  @Override protected void doWriteToParcel(Parcel out, int flags) {
    out.writeParcelable(parentKey, flags);
  }

  @Override public boolean isPersistent() {
    return false;
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.ISSUE_REFUND;
  }

  @Nullable @Override public Coordinator provideCoordinator(View view) {
    // The coordinator factory and runner come from the component in the view's scope.
    IssueRefundScope.Component issueRefundScopeComponent =
        Components.component(view, IssueRefundScope.Component.class);

    IssueRefundCoordinator.Factory factory = issueRefundScopeComponent.issueRefundCoordinator();
    IssueRefundScopeRunner issueRefundScopeRunner =
        issueRefundScopeComponent.issueRefundScopeRunner();
    return factory.create(issueRefundScopeRunner.screenData(), issueRefundScopeRunner);
  }
}
