/*
 * Creates and destroys the Context for each path through Mortar scopes. setUpContext finds or
 * builds a child of the parent context's scope, named after the key's class, and tearDownContext
 * destroys the scope behind a context. When a FlowProvider is given, each new scope also gets the
 * Flow service unless its parent already has it. The legacy factory passes no provider and never
 * adds that service.
 */
package com.squareup.container;

import android.content.Context;

import androidx.annotation.Nullable;

import com.squareup.util.Preconditions;

import shadow.flow.Flow;
import shadow.flow.path.Path;
import shadow.flow.path.PathContextFactory;
import shadow.mortar.MortarScope;
import shadow.timber.log.Timber;

public class ContainerTreeKeyContextFactory implements PathContextFactory {

  interface FlowProvider {
    Flow getFlow();
  }

  @Nullable
  private final FlowProvider flowProvider;

  @Deprecated public static ContainerTreeKeyContextFactory forLegacyFlows() {
    return new ContainerTreeKeyContextFactory(null);
  }

  static ContainerTreeKeyContextFactory forContainerPresenter(FlowProvider flowProvider) {
    return new ContainerTreeKeyContextFactory(
        Preconditions.nonNull(flowProvider, "shadow.flowProvider"));
  }

  private ContainerTreeKeyContextFactory(@Nullable FlowProvider flowProvider) {
    this.flowProvider = flowProvider;
  }

  @Override public Context setUpContext(Path path, Context parentContext) {
    // The path must be a ContainerTreeKey, or this cast throws.
    final ContainerTreeKey key = (ContainerTreeKey) path;
    final MortarScope screenScope = getScreenScope(parentContext, key);
    return screenScope.createContext(parentContext);
  }

  @Override public void tearDownContext(Context context) {
    MortarScope screenScope = MortarScope.getScope(context);
    Timber.d("Destroying scope %s", screenScope.getName());
    screenScope.destroy();
  }

  private <T extends ContainerTreeKey> MortarScope getScreenScope(Context outerContext, T key) {
    MortarScope parentScope = MortarScope.getScope(outerContext);
    String scopeName = key.getName();
    // An existing child with the key's class name is reused, so keys of the same class share one
    // scope until it is torn down.
    MortarScope screenScope = parentScope.findChild(scopeName);
    if (screenScope == null) {
      Timber.d("New scope %s", scopeName);
      MortarScope.Builder builder = key.buildScope(parentScope);

      // Allow apps that still rely on Flow to add their service if it isn't already present.
      // The key is the one the served Flow.get(context) reads.
      if (flowProvider != null
          && !parentScope.hasService("shadow.flow.InternalContextWrapper.FLOW_SERVICE")) {
        // The provider must return a non-null Flow at this point.
        Flow flow = Preconditions.nonNull(flowProvider.getFlow(), "shadow.flow");
        builder.withService("shadow.flow.InternalContextWrapper.FLOW_SERVICE", flow);
      }

      screenScope = builder.build(scopeName);
    }
    return screenScope;
  }
}
