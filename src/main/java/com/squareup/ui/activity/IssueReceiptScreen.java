/*
 * A non-persistent card screen key for reissuing a receipt, nested under parentKey, whose
 * placement depends on whether it opens first and on the device type. Its Dagger subcomponent
 * supplies the IssueReceiptScreenRunner. register adds that runner to the scope's BundleService so
 * its state is saved and restored with the scope's bundle, and provideCoordinator builds an
 * IssueReceiptCoordinator from the runner's screen data and the runner itself.
 */
package com.squareup.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.activity.ui.IssueReceiptCoordinator;
import com.squareup.analytics.RegisterViewName;
import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.container.ContainerKt;
import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.RegistersInScope;
import com.squareup.container.layer.CardScreen;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.main.RegisterTreeKey;

import dagger.Subcomponent;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;
import shadow.mortar.MortarScope;
import shadow.mortar.bundler.BundleService;

/** Hosts the Activity applet -> Issue Receipt screen. */
@SuppressLint("ParcelCreator")
@CardScreen @WithComponent(IssueReceiptScreen.Component.class)
public final class IssueReceiptScreen extends RegisterTreeKey
    implements LayoutScreen, HasSpot, RegistersInScope, CoordinatorProvider, MaybePersistent,
    PaymentExempt {
  private final RegisterTreeKey parentKey;

  @NonNull @Override public Spot getSpot(Context context) {
    // Example: not first gives RIGHT_STABLE_ACTION_BAR; first on a tablet gives GROW_OVER; first
    // on a phone gives BELOW.
    if (!isFirstScreen) return Spots.RIGHT_STABLE_ACTION_BAR;
    return ContainerKt.getDevice(context).isTablet() ? Spots.GROW_OVER : Spots.BELOW;
  }

  public IssueReceiptScreen(RegisterTreeKey parentKey, boolean isFirstScreen) {
    this.parentKey = parentKey;
    this.isFirstScreen = isFirstScreen;
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.REISSUE_RECEIPT;
  }

  /**
   * Public and mutable, read by getSpot each time placement is asked for.
   */
  public boolean isFirstScreen;

  @Override public Object getParentKey() {
    return parentKey;
  }

  @Override public int screenLayout() {
    return R.layout.activity_applet_issue_receipt_view;
  }

  @Override public void register(MortarScope scope) {
    Component component = Components.component(scope, IssueReceiptScreen.Component.class);
    // Uses the same scoped runner instance that provideCoordinator later hands to the coordinator.
    BundleService.getBundleService(scope).register(component.issueReceiptScreenRunner());
  }

  @Nullable @Override
  public Coordinator provideCoordinator(View view) {
    Component component = Components.component(view, IssueReceiptScreen.Component.class);
    IssueReceiptCoordinator.Factory factory = component.issueReceiptCoordinatorFactory();
    IssueReceiptScreenRunner runner = component.issueReceiptScreenRunner();
    // Screen data is read from the runner at creation, and the runner goes along for the
    // coordinator's own use.
    return factory.create(runner.screenData(), runner);
  }

  /**
   * Empty module; every binding comes from injectable constructors or parent components.
   */
  @dagger.Module public abstract class Module {}

  @Subcomponent(modules = Module.class)
  @SingleIn(IssueReceiptScreen.class)
  public interface Component {
    void inject(IssueReceiptCoordinator view);

    IssueReceiptCoordinator.Factory issueReceiptCoordinatorFactory();

    IssueReceiptScreenRunner issueReceiptScreenRunner();

    BuyerLocaleOverride customLocale();
  }

  /**
   * Returning false keeps this screen out of persisted history.
   */
  @Override public boolean isPersistent() {
    return false;
  }
}
