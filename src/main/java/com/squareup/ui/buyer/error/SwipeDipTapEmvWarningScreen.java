/*
 * Base for EMV warning screens whose body is a WarningCoordinator driven by a payment-taking
 * warning workflow. ComponentFactory builds the screen's subcomponent from the parent EmvScope
 * component and hands it a Module bound to this screen instance. That lets the subclass's
 * getInitialScreenData supply the workflow's starting data. Because the workflow is screen-scoped,
 * the instance register adds to the Mortar scope is the same one provideCoordinator hands to the
 * coordinator along with the main scheduler.
 */
package com.squareup.ui.buyer.error;

import android.os.Parcel;
import android.view.View;

import androidx.annotation.Nullable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.RegistersInScope;
import com.squareup.container.spot.ModalBodyScreen;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.permissions.PermissionGatekeeper;
import com.squareup.sdk.reader.api.R;
import com.squareup.thread.Main;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.buyer.emv.EmvPaymentInputHandler;
import com.squareup.ui.buyer.emv.EmvScope;
import com.squareup.ui.buyer.emv.InEmvScope;
import com.squareup.ui.main.SmartPaymentFlowStarter;
import com.squareup.ui.main.errors.ButtonFlowStarter;
import com.squareup.ui.main.errors.PaymentTakingWarningWorkflow;
import com.squareup.ui.main.errors.WarningCoordinator;
import com.squareup.ui.main.errors.WarningScreenData;
import com.squareup.ui.tender.TenderStarter;
import com.squareup.util.Res;

import dagger.Provides;
import dagger.Subcomponent;

import rx.Scheduler;

import shadow.com.squareup.coordinators.CoordinatorProvider;
import shadow.mortar.MortarScope;

/**
 * Warning screen within the EMV scope, driven by an {@link EmvPaymentTakingWarningWorkflow}
 * built from the subclass's initial {@link WarningScreenData}.
 *
 * @see PaymentTakingWarningWorkflow
 * @see WarningCoordinator
 */
public abstract class SwipeDipTapEmvWarningScreen extends InEmvScope
    implements CoordinatorProvider, LayoutScreen, ModalBodyScreen, RegistersInScope, PaymentExempt {
  /**
   * The constructor is package-private, so concrete warning screens must live in this package.
   */
  SwipeDipTapEmvWarningScreen(EmvScope parentScope) {
    super(parentScope);
  }

  @Override public int screenLayout() {
    return R.layout.warning_view;
  }

  @Override @Nullable public WarningCoordinator provideCoordinator(View view) {
    // The component is looked up from the view's context, and its screen scope returns the
    // workflow already made for this screen.
    Component scope = Components.component(view, Component.class);
    return new WarningCoordinator(scope.workflow(), scope.mainScheduler());
  }

  /**
   * Ties the screen's workflow to this Mortar scope by having the workflow register itself in it.
   */
  @Override public void register(MortarScope scope) {
    Component component = Components.component(scope, Component.class);

    component.workflow().register(scope);
  }

  @Override public void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // Writes the parent key as an EmvScope. The constructor only accepts an EmvScope parent.
    dest.writeParcelable(getParentKey(), flags);
  }

  @Override
  public boolean getHideMaster() {
    return true;
  }

  /**
   * Called through the Module whenever WarningScreenData is requested, with the injected
   * resources. Because the workflow is screen-scoped, it consumes this result once per scope.
   */
  protected abstract WarningScreenData getInitialScreenData(Res res);

  @SingleIn(SwipeDipTapEmvWarningScreen.class)
  @Subcomponent(modules = {Module.class})
  public interface Component {
    @Main Scheduler mainScheduler();

    PaymentTakingWarningWorkflow workflow();
  }

  /**
   * This is a non-static inner class, so each instance belongs to one screen and calls that
   * screen's getInitialScreenData. It must be created with screen.new Module().
   */
  @dagger.Module public class Module {
    @Provides WarningScreenData provideInitialViewData(Res res) {
      return getInitialScreenData(res);
    }

    /**
     * The workflow is screen-scoped, so register and provideCoordinator share one instance. The
     * object returned is the EMV-specific workflow, built with the EMV input handler and the scope
     * runner.
     */
    @SingleIn(SwipeDipTapEmvWarningScreen.class)
    @Provides PaymentTakingWarningWorkflow providePaymentTakingWorkflow(
        ButtonFlowStarter buttonFlowStarter, WarningScreenData warningScreenData,
        EmvPaymentInputHandler emvPaymentInputHandler, EmvScope.Runner emvScopeRunner,
        TenderStarter tenderStarter, PermissionGatekeeper gatekeeper,
        SmartPaymentFlowStarter smartPaymentFlowStarter) {
      return new EmvPaymentTakingWarningWorkflow(buttonFlowStarter,
          warningScreenData,
          emvPaymentInputHandler,
          tenderStarter,
          emvScopeRunner,
          gatekeeper,
          smartPaymentFlowStarter);
    }
  }

  public static class ComponentFactory implements WithComponent.Factory {
    @Override
    public Object create(MortarScope parentScope, ContainerTreeKey containerTreeKey) {
      EmvScope.Component parentComponent = Components.component(parentScope, EmvScope.Component.class);
      SwipeDipTapEmvWarningScreen swipeDipTapEmvWarningScreen = (SwipeDipTapEmvWarningScreen) containerTreeKey;
      // The key is cast to this type, so this factory only serves SwipeDipTapEmvWarningScreen
      // subclasses, and any other key fails with ClassCastException.
      return parentComponent.emvFallbackWarning(swipeDipTapEmvWarningScreen.new Module());
    }
  }
}
