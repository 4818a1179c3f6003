/*
 * Defines a card screen that shows a customer's expiring loyalty points using the
 * crm_v2_expiring_points_view layout. Its view gets a coordinator from the screen's Dagger
 * subcomponent, which also exposes the Runner. The Runner streams ScreenData snapshots and closes
 * the screen. ScreenData holds the expiring-point deadlines, a policy string, loading and error
 * state, and gives indexed accessors for building rows.
 */
package com.squareup.ui.crm.v2.profile;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.CardScreen;
import com.squareup.crm.util.RolodexProtoHelper;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.loyalty.GetExpiringPointsStatusResponse;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.ErrorsBarPresenter;
import com.squareup.ui.ErrorsBarView;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.main.RegisterTreeKey;

import dagger.Subcomponent;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;

@CardScreen
@WithComponent(ExpiringPointsScreen.Component.class)
@SuppressLint("ParcelCreator")
public final class ExpiringPointsScreen extends InCrmScope
    implements LayoutScreen, CoordinatorProvider, MaybePersistent {
  /**
   * The parent key places this screen under a CRM scope in the container tree; it is passed
   * straight to InCrmScope.
   */
  public ExpiringPointsScreen(RegisterTreeKey parentKey) {
    super(parentKey);
  }

  @Override public int screenLayout() {
    return R.layout.crm_v2_expiring_points_view;
  }

  @Override
  @Nullable public Coordinator provideCoordinator(@NonNull View view) {
    // Looks up the Component from the view's context, so the coordinator comes from the same
    // single-scoped graph as the Runner.
    return Components.component(view, Component.class).coordinator();
  }

  @Override public boolean isPersistent() {
    // Returning false tells the container this screen is not persistent.
    return false;
  }

  /**
   * Scoped to this screen and extending ErrorsBarView.Component, so an errors bar in the layout
   * can inject from the same graph under the shared ErrorsBarPresenter scope.
   */
  @Subcomponent
  @SingleIn(ExpiringPointsScreen.class)
  @ErrorsBarPresenter.SharedScope
  public interface Component extends ErrorsBarView.Component {
    ExpiringPointsCoordinator coordinator();

    Runner runner();
  }

  public interface Runner {
    void closeExpiringPointsScreen();

    /**
     * Each emission is a whole ScreenData snapshot; forLoading and forError build the snapshots
     * that carry no rows.
     */
    Observable<ScreenData> expiringPointsScreenData();
  }

  public static final class ScreenData {
    public final List<GetExpiringPointsStatusResponse.ExpiringPointsDeadline> expiringPoints;
    public final String expirationPolicy;
    public final boolean empty;
    public final boolean loading;
    @Nullable public final String errorMessage;

    public ScreenData(List<GetExpiringPointsStatusResponse.ExpiringPointsDeadline> expiringPoints,
        String expirationPolicy,
        boolean loading,
        @Nullable String errorMessage) {
      this.expiringPoints = expiringPoints;
      this.expirationPolicy = expirationPolicy;
      // Computed once from the list here, so a null list fails at construction.
      this.empty = expiringPoints.isEmpty();
      this.loading = loading;
      this.errorMessage = errorMessage;
    }

    /**
     * The index must be in 0 to getSize() minus 1, or List.get throws; the title is the deadline
     * formatted with the caller's DateFormat.
     */
    public String getRowTitle(int index, DateFormat dateFormat) {
      return RolodexProtoHelper.formatDate(expiringPoints.get(index), dateFormat);
    }

    public long getRowValue(int index) {
      // Returns the raw point count for that deadline: a row whose expiring_points_amount is 150
      // gives 150.
      return expiringPoints.get(index).expiring_points_amount;
    }

    public int getSize() {
      return expiringPoints.size();
    }

    public static ScreenData forLoading() {
      // Loading snapshot: an empty list (so empty is true), a blank policy, loading set to true
      // and a blank error message.
      return new ScreenData(new ArrayList<>(), "", true, "");
    }

    public static ScreenData forError(String errorMessage) {
      // Error snapshot: an empty list, loading false and the given message.
      return new ScreenData(new ArrayList<>(), "", false, errorMessage);
    }
  }
}
