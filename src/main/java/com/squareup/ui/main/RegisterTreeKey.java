/*
 * Base key for screens whose Mortar scope may carry a Dagger component. buildScope asks
 * WithComponent.Helper for a component, registers it as a scope service, and records under
 * WATCH_FOR_LEAKS whether one exists. A Starter registered in the same scope reads that flag on
 * entry and, when it is true, starts leak watching on the component.
 */
package com.squareup.ui.main;

import android.os.Parcelable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.dagger.Components;
import com.squareup.leakcanary.ScopedObjectWatcher;
import com.squareup.ui.WithComponent;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

public abstract class RegisterTreeKey extends ContainerTreeKey implements Parcelable {

    /** Marks scopes whose component should be watched for leaks. */
    private static final String WATCH_FOR_LEAKS = "watch-for-leaks";

    /**
     * Subclasses override this to report their view name; the default is UNKNOWN.
     */
    public RegisterViewName getAnalyticsName() {
        return RegisterViewName.UNKNOWN;
    }

    @Override public MortarScope.Builder buildScope(MortarScope parentMortarScope) {
        MortarScope.Builder builder = super.buildScope(parentMortarScope);
        Object component = WithComponent.Helper.createComponent(parentMortarScope, this);
        if (component != null) {
            Components.addAsScopeService(builder, component);
            // The flag is set on both branches, so the unboxing cast in Starter never meets a
            // missing service.
            builder.withService(WATCH_FOR_LEAKS, Boolean.valueOf(true));
        } else {
            builder.withService(WATCH_FOR_LEAKS, Boolean.valueOf(false));
        }
        // Registered under its class name as a Scoped service, so entering the built scope runs
        // Starter's leak check.
        builder.withService(Starter.class.getName(), new Starter());
        return builder;
    }

    /**
     * Starts leak watching when the scope is entered.
     */
    private static class Starter implements Scoped {
        @Override public void onEnterScope(MortarScope scope) {
            if ((Boolean) scope.getService(WATCH_FOR_LEAKS)) {
                ScopedObjectWatcher.watchForLeaks(scope, Components.component(scope, Object.class));
            }
        }

        @Override public void onExitScope() {
        }
    }
}
