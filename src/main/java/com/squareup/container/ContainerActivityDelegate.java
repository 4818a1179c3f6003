/*
 * Builds the root Mortar scope that carries the orientation lock, the backgrounds provider, the
 * Device and a compound view factory, and inflates the root layout inside a context bound to that
 * scope. takeActivity and dropActivity attach and detach an activity from the orientation lock.
 * inflateRootScreen wraps the bootstrap context factory with Path.contextFactory, creates a root
 * PathContext and inflates through a cloned LayoutInflater, so the inflated views can look up
 * these services.
 */
package com.squareup.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.squareup.util.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shadow.flow.path.Path;
import shadow.flow.path.PathContext;
import shadow.flow.path.PathContextFactory;
import shadow.mortar.MortarScope;

/**
 * Sets up the root {@link PathContext} and its {@link MortarScope}. Just construct
 * with the appropriate params and call {@link #inflateRootScreen}.
 */
public class ContainerActivityDelegate {
    /**
     * Child scope name used both to find an existing root scope and to build a new one, so the two
     * must match.
     */
    private static final String SCOPE_NAME = "com.squareup.container.ContainerActivityDelegate";

    private final Device device;
    private final ContainerBackgroundsProvider containerBackgrounds;
    private final OrientationLock orientationLock;
    private final ContainerViewFactory viewFactory;

    public ContainerActivityDelegate(
            Device device,
            ContainerBackgroundsProvider containerBackgrounds,
            ContainerViewFactory firstViewFactory, ContainerViewFactory... restOfViewFactories) {
        this.device = device;
        this.containerBackgrounds = containerBackgrounds;

        // Created per delegate and placed into the root scope, so the scope and take/dropActivity
        // share the same lock.
        orientationLock = new OrientationLock(device);

        // The first factory comes before the rest, so it wins any key that a later factory could
        // also render.
        List<ContainerViewFactory> factories = new ArrayList<>();
        factories.add(firstViewFactory);
        factories.addAll(Arrays.asList(restOfViewFactories));
        this.viewFactory = new CompoundContainerViewFactory(factories);
    }

    public void takeActivity(ContainerActivity containerActivity) {
        orientationLock.takeView(containerActivity);
    }

    public void dropActivity(ContainerActivity containerActivity) {
        orientationLock.dropView(containerActivity);
    }

    public View inflateRootScreen(Path rootPath, Context rawContext, @LayoutRes int layoutId) {
        PathContextFactory bootstrapContextFactory = makeBootstrapContextFactory();
        PathContextFactory contextFactory = Path.contextFactory(bootstrapContextFactory);
        PathContext pathContext = PathContext.root(contextFactory.setUpContext(rootPath, rawContext));
        // cloneInContext makes the inflated views receive pathContext, through which they reach
        // the scope's services.
        LayoutInflater inflater = LayoutInflater.from(pathContext).cloneInContext(pathContext);
        // No parent is given and nothing is attached, so the caller must add the returned view
        // itself.
        return inflater.inflate(layoutId, null, false);
    }

    private PathContextFactory makeBootstrapContextFactory() {
        return new PathContextFactory() {
            @Override public Context setUpContext(Path path, Context parentContext) {
                // Reuse the root scope if the parent scope already has it.
                MortarScope parentScope = MortarScope.getScope(parentContext);
                // A second setup under the same parent reuses the existing scope and its services
                // instead of building a duplicate.
                MortarScope rootScope = parentScope.findChild(SCOPE_NAME);
                if (rootScope == null) {
                    // forming the root scope from the parent
                    MortarScope.Builder builder = parentScope.buildChild();
                    OrientationLock.addToScope(builder, orientationLock);
                    ContainerBackgroundsService.addToScope(builder, containerBackgrounds);
                    ContainerKt.addDeviceToScope(builder, device);
                    ContainerKt.addViewFactoryToScope(builder, viewFactory);
                    // Services must be registered on the builder before build, which names the
                    // child so findChild can locate it later.
                    rootScope = builder.build(SCOPE_NAME);
                }
                return rootScope.createContext(parentContext);
            }

            @Override public void tearDownContext(Context context) {
                MortarScope rootScope = MortarScope.getScope(context);
                // Destroys the scope found from this context; a later setUpContext then finds no
                // child and builds a fresh one.
                rootScope.destroy();
            }
        };
    }
}
