/*
 * Shows the card screen for voiding the item being configured, carrying an optional employee token
 * for the employee who authorized the void. The Presenter plugs into the shared void/comp reason
 * view through the Dagger module binding. On confirm, it looks up the employee by token, voids the
 * item on the scope runner's state with the checked reason, logs the action and exits the flow.
 * Cancel logs and goes back one screen. The screen round-trips through a Parcel as its scope plus
 * the token.
 */
package com.squareup.configure.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.sdk.reader.api.R;
import com.squareup.tickets.voidcomp.VoidReasonsCache;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Optional;
import com.squareup.util.Res;
import com.squareup.util.rx2.Rx2Views;

import dagger.Binds;
import dagger.Subcomponent;

import javax.inject.Inject;

import shadow.mortar.MortarScope;

@CardScreen @WithComponent(ConfigureItemVoidScreen.Component.class) public final class ConfigureItemVoidScreen
    extends InConfigureItemScope
    implements LayoutScreen {

  /**
   * May be null; it is written to and read from the Parcel as a nullable string.
   */
  @Nullable private final String authorizedEmployeeToken;

  public ConfigureItemVoidScreen(ConfigureItemScope configureItemScope,
      @Nullable String authorizedEmployeeToken) {
    super(configureItemScope);
    this.authorizedEmployeeToken = authorizedEmployeeToken;
  }

  @SingleIn(ConfigureItemVoidScreen.class) public static class Presenter
      extends VoidCompPresenter<String> {
    private final Analytics analytics;
    private final ConfigureItemNavigator navigator;
    private final ConfigureItemScopeRunner scopeRunner;
    private ConfigureItemVoidScreen screen;
    private final EmployeeManagement employeeManagement;

    @Inject Presenter(
        Analytics analytics,
        ConfigureItemNavigator navigator,
        Res res,
        ConfigureItemScopeRunner scopeRunner,
        VoidReasonsCache reasonsCache,
        EmployeeManagement employeeManagement) {
      super(res, reasonsCache);
      this.analytics = analytics;
      this.navigator = navigator;
      this.scopeRunner = scopeRunner;
      this.employeeManagement = employeeManagement;
    }

    @Override protected void onEnterScope(MortarScope scope) {
      super.onEnterScope(scope);
      // The scope key is this screen instance, which gives the presenter the employee token.
      screen = RegisterTreeKey.get(scope);
    }

    @Override public void onPrimaryClicked() {
      // The lookup result is wrapped in Optional and defaulted to empty, so a token with no
      // matching employee still voids the item with a null employee. The subscription is disposed
      // when the view detaches.
      Rx2Views.disposeOnDetach(getView(),
          () -> employeeManagement.oneEmployeeProtoByToken(
              screen.authorizedEmployeeToken)
              .map(Optional::of)
              .toSingle(Optional.empty())
              .subscribe(employee -> {
                scopeRunner.getState().voidItem(getCheckedReason(), employee.getValueOrNull());
                analytics.logAction(RegisterActionName.VOID_ITEMIZATION_VOIDED);
                navigator.exit();
              }));
    }

    @Override public void onCancelClicked() {
      analytics.logAction(RegisterActionName.VOID_ITEMIZATION_CANCELED);
      navigator.goBack();
    }

    @Override protected int getCancelButtonTextResourceId() {
      return R.string.void_item;
    }

    @Override protected int getPrimaryButtonTextResourceId() {
      return R.string.void_initial;
    }

    @Override protected int getReasonHeaderTextResourceId() {
      return R.string.void_uppercase_reason;
    }
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.SELLER_FLOW_CONFIGURE_ITEM_VOID;
  }

  /**
   * CREATOR reads the scope and then the token, so these writes must keep that order.
   */
  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(configureItemPath, flags);
    dest.writeString(authorizedEmployeeToken);
  }

  @Override public int screenLayout() {
    return R.layout.void_comp_view;
  }

  /**
   * Binds this Presenter as the VoidCompPresenter that VoidCompView's component injects.
   */
  @dagger.Module public abstract static class Module {
    @Binds abstract VoidCompPresenter provideVoidCompPresenter(
        Presenter presenter);
  }

  @SingleIn(ConfigureItemVoidScreen.class) @Subcomponent(modules = Module.class)
  public interface Component extends VoidCompView.Component {
    // Empty
  }

  /**
   * Rebuilds the screen by reading the parcel in the same order doWriteToParcel writes it: scope
   * first, then the nullable token.
   */
  public static final Parcelable.Creator<ConfigureItemVoidScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(
          parcel -> {
            ConfigureItemScope configureItemScope = parcel
                .readParcelable(ConfigureItemScope.class.getClassLoader());
            String authorizedEmployeeToken = parcel.readString();
            return new ConfigureItemVoidScreen(configureItemScope, authorizedEmployeeToken);
          });
}
