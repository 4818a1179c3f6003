/*
 * Abstract base for warning screens that take payment input, where each subclass supplies only the
 * initial WarningScreenData. ComponentFactory builds the screen's subcomponent from the parent
 * scope and passes in an inner Module tied to this screen instance, so the subclass's
 * getInitialScreenData feeds a screen-scoped PaymentTakingWarningWorkflow. register runs against
 * the Mortar scope and registers that workflow there. provideCoordinator later fetches the same
 * scoped workflow and the main scheduler and wraps them in a WarningCoordinator for the view.
 */
package com.squareup.ui.main.errors;

import android.view.View;

import androidx.annotation.Nullable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.RegistersInScope;
import com.squareup.container.spot.ModalBodyScreen;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.thread.Main;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.InMainActivityScope;
import com.squareup.ui.main.SmartPaymentFlowStarter;
import com.squareup.ui.tender.TenderStarter;
import com.squareup.util.Res;

import dagger.Provides;
import dagger.Subcomponent;

import rx.Scheduler;

import shadow.com.squareup.coordinators.CoordinatorProvider;
import shadow.mortar.MortarScope;

/**
 *
 * A Path / CoordinatorProvider for the Warning Screen.
 * Uses Workflows (see {@link PaymentTakingWarningWorkflow}),
 * and its coordinator see {@link WarningCoordinator}
 *
 * Offers a two tier system -
 *  The first level is the WarningScreenData
 *  which is specifically modified by the derived classes.
 *
 *  The second level is lifecycle state of this Screen.
 */
public abstract class SwipeDipTapWarningScreen extends InMainActivityScope
    implements CoordinatorProvider, LayoutScreen, ModalBodyScreen, RegistersInScope {


  /**
   * Builds the first screen state from resources; it reaches the workflow through the Module, and
   * the workflow is built once per screen scope.
   */
  protected abstract WarningScreenData getInitialScreenData (Res res);

  @Override
  public int screenLayout() {
    return R.layout.warning_view;
  }

  @Nullable @Override
  public WarningCoordinator provideCoordinator(View view) {
    // Resolves the same subcomponent that register used, so the coordinator drives the
    // already-registered workflow.
    SwipeDipTapWarningScreen.Component component = Components.component(view, Component.class);
    return new WarningCoordinator(component.workflow(),
        component.mainScheduler());
  }

  @Override public void register(MortarScope scope) {
    SwipeDipTapWarningScreen.Component component = Components.component(scope, Component.class);
    component.workflow().register(scope);
  }

  @Override public boolean getHideMaster() {
    return true;
  }

  /**
   * A non-static inner class, so its provider can call the enclosing screen's abstract
   * getInitialScreenData; it can only be created from a screen instance, as ComponentFactory does
   * with screen.new Module().
   */
  @dagger.Module
  public class Module {
    @Provides
    WarningScreenData provideInitialViewData(Res res) {
      return getInitialScreenData(res);
    }
    /**
     * SingleIn makes register and provideCoordinator share one workflow instance within the screen
     * scope.
     */
    @Provides
    @SingleIn(SwipeDipTapWarningScreen.class)
    PaymentTakingWarningWorkflow providePaymentTakingWorkflow(
        ButtonFlowStarter directToRootFlowService,
        WarningScreenData data,
        PaymentInputHandler paymentInputHandler,
        TenderStarter tenderStarter,
        SmartPaymentFlowStarter smartPaymentFlowStarter) {
      return new PaymentTakingWarningWorkflow(directToRootFlowService, data,
          paymentInputHandler, tenderStarter, smartPaymentFlowStarter);
    }
  }

  @Subcomponent(
      modules = {
          Module.class
      }
  )
  @SingleIn(SwipeDipTapWarningScreen.class)
  public interface Component {
    PaymentTakingWarningWorkflow workflow();
    @Main Scheduler mainScheduler();
  }

  public interface ParentComponent {
    SwipeDipTapWarningScreen.Component swipeDipTapWarningScreen(SwipeDipTapWarningScreen.Module m);
  }

  public static class ComponentFactory implements WithComponent.Factory {

    @Override public Object create(MortarScope parentScope, ContainerTreeKey path) {
      SwipeDipTapWarningScreen.ParentComponent parent =
          Components.component(parentScope, SwipeDipTapWarningScreen.ParentComponent.class);
      // Assumes the key is a SwipeDipTapWarningScreen; any other key type fails here with a
      // ClassCastException.
      SwipeDipTapWarningScreen screen = (SwipeDipTapWarningScreen) path;
      return parent.swipeDipTapWarningScreen(screen.new Module());
    }
  }
}
