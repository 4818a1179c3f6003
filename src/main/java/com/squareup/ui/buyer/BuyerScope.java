package com.squareup.ui.buyer;

import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.RegistersInScope;
import com.squareup.dagger.Components;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.workflow.BuyerFlowWorkflowRunner;
import com.squareup.ui.main.InMainActivityScope;

import shadow.mortar.MortarScope;

/**
 * Root key of the buyer's part of a payment. Every buyer screen is parented on it, and all of
 * them share one {@link BuyerScopeComponent} and its {@link BuyerScopeRunner}. Keys are equal by
 * name, so there is only ever one buyer scope in a history; the contactless PIN request it carries
 * only decides the first screen of the flow and is not parcelled.
 */
@WithComponent(BuyerScopeComponent.class)
public final class BuyerScope extends InMainActivityScope implements RegistersInScope {

  public static final Parcelable.Creator<BuyerScope> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> create());

  public final ContactlessPinRequest pinRequest;

  private BuyerScope(ContactlessPinRequest pinRequest) {
    this.pinRequest = pinRequest;
  }

  /** A buyer scope with no PIN requested. */
  public static BuyerScope create() {
    return new BuyerScope(ContactlessPinRequest.NONE);
  }

  /** A buyer scope whose flow starts at the PIN pad for the given contactless PIN request. */
  public static BuyerScope fromContactlessPin(ContactlessPinRequest pinRequest) {
    return new BuyerScope(pinRequest);
  }

  /** The buyer flow's workflow runner serves this scope: its screens start it (tip, receipt). */
  @Override public MortarScope.Builder buildScope(MortarScope parentScope) {
    MortarScope.Builder builder = super.buildScope(parentScope);
    Components.component(parentScope, BuyerFlowWorkflowRunner.ParentComponent.class)
        .buyerScopeWorkflowRunner().registerServices(builder);
    return builder;
  }

  /** Registers the scope runner, which drives the buyer flow while this scope lives. */
  @Override public void register(MortarScope scope) {
    BuyerScopeComponent component = Components.component(scope, BuyerScopeComponent.class);
    scope.register(component.scopeRunner());
  }
}
