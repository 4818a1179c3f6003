/*
 * Screen key and presenter for comping an item that is being configured. The user checks a reason,
 * and confirming applies the comp to the item on behalf of an employee. The key carries the parent
 * ConfigureItemScope and an optional employee token, which are written to the parcel and read back
 * by CREATOR in the same order. Dagger binds the nested Presenter as the VoidCompPresenter used by
 * the view. On scope entry the presenter takes its screen from the Mortar scope. On confirm it
 * looks up the employee, records the comp with the checked reason in the scope runner's state,
 * logs analytics and exits, while cancel logs and goes back.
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
import com.squareup.shared.catalog.models.CatalogDiscount;
import com.squareup.tickets.voidcomp.CompDiscountsCache;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Optional;
import com.squareup.util.Res;
import com.squareup.util.rx2.Rx2Views;

import dagger.Binds;
import dagger.Subcomponent;

import javax.inject.Inject;

import shadow.mortar.MortarScope;

@WithComponent(ConfigureItemCompScreen.Component.class)
@CardScreen
public final class ConfigureItemCompScreen extends InConfigureItemScope implements LayoutScreen {
  /**
   * May be null. Parcel.writeString and readString both accept null, so a missing token survives a
   * save and restore.
   */
  @Nullable private final String authorizedEmployeeToken;

  public ConfigureItemCompScreen(ConfigureItemScope parentKey, @Nullable String authorizedEmployeeToken) {
    super(parentKey);
    this.authorizedEmployeeToken = authorizedEmployeeToken;
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.SELLER_FLOW_CONFIGURE_ITEM_COMP;
  }

  @Override protected void doWriteToParcel(Parcel outputParcel, int flags) {
    super.doWriteToParcel(outputParcel, flags);
    outputParcel.writeParcelable(configureItemPath, flags);
    // The token is written after the scope, and CREATOR reads them in that same order; reordering
    // one side without the other would corrupt the restore.
    outputParcel.writeString(authorizedEmployeeToken);
  }

  @Override public int screenLayout() {
    return R.layout.void_comp_view;
  }

  public static final Parcelable.Creator<ConfigureItemCompScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(inputParcel -> {
        ConfigureItemScope parent =
            inputParcel.readParcelable(ConfigureItemScope.class.getClassLoader());
        String authorizedEmployeeToken = inputParcel.readString();
        return new ConfigureItemCompScreen(parent, authorizedEmployeeToken);
      });

  @dagger.Module public static abstract class Module {
    /**
     * Makes the VoidCompPresenter that the view injects resolve to this screen's Presenter.
     */
    @Binds abstract VoidCompPresenter provideVoidCompPresenter(Presenter presenter);
  }

  @SingleIn(ConfigureItemCompScreen.class) @Subcomponent(modules = Module.class)
  public interface Component extends VoidCompView.Component {
  }

  @SingleIn(ConfigureItemCompScreen.class) public static class Presenter
      extends VoidCompPresenter<CatalogDiscount> {
    private final Analytics analytics;
    private final ConfigureItemNavigator navigator;
    private final ConfigureItemScopeRunner scopeRunner;
    private final EmployeeManagement employeeManagement;

    /**
     * Set in onEnterScope; onPrimaryClicked reads the token from it, so a confirm before scope
     * entry would fail.
     */
    private ConfigureItemCompScreen screen;

    @Inject Presenter(
        Analytics analytics,
        ConfigureItemNavigator navigator,
        Res res,
        ConfigureItemScopeRunner configureItemScopeRunner,
        CompDiscountsCache compDiscountsCache,
        EmployeeManagement employeeManagement
    ) {
      super(res, compDiscountsCache);
      this.analytics = analytics;
      this.navigator = navigator;
      this.scopeRunner = configureItemScopeRunner;
      this.employeeManagement = employeeManagement;
    }

    @Override protected void onEnterScope(MortarScope scope) {
      super.onEnterScope(scope);
      screen = (ConfigureItemCompScreen) RegisterTreeKey.get(scope);
    }

    @Override public void onPrimaryClicked() {
      // The lookup subscription is disposed when the view detaches, so a late result does not comp
      // the item or navigate from a gone view.
      Rx2Views.disposeOnDetach(getView(), () ->
              employeeManagement.oneEmployeeProtoByToken(screen.authorizedEmployeeToken)
                      .map(Optional::of)
                      .toSingle(Optional.empty())
                      .subscribe(employee -> {
                        // The state is updated first, then the action is logged, and exit runs
                        // last after both.
                        scopeRunner.getState().compItem(getCheckedReason(), employee.getValueOrNull());
                        analytics.logAction(RegisterActionName.COMP_ITEMIZATION_COMPED);
                        navigator.exit();
                      })
      );
    }

    @Override public void onCancelClicked() {
      // Cancel only logs and goes back; the item's state is left unchanged.
      analytics.logAction(RegisterActionName.COMP_ITEMIZATION_CANCELED);
      navigator.goBack();
    }

    @Override protected int getCancelButtonTextResourceId() {
      return R.string.comp_item;
    }

    @Override protected int getPrimaryButtonTextResourceId() {
      return R.string.comp_initial;
    }

    @Override protected int getReasonHeaderTextResourceId() {
      return R.string.comp_uppercase_reason;
    }
  }
}
