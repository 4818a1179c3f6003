package com.squareup.container;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;

import shadow.mortar.MortarScope;

/** Employs Mortar Services to make backgrounds available to container components. */
class ContainerBackgroundsService {
    /**
     * Lookups go through the context's Mortar scope, so a provider must have been added with
     * addToScope to that scope or a parent.
     */
    private static final String SERVICE_NAME = "com.squareup.container.ContainerBackgroundsService";

    /** Stashes a provider in the given scope, to be found through this class as needed. */
    static void addToScope(MortarScope.Builder builder, ContainerBackgroundsProvider provider) {
        builder.withService(SERVICE_NAME, provider);
    }

    private static ContainerBackgroundsProvider get(Context context) {
        // The cast assumes only a ContainerBackgroundsProvider is stored under SERVICE_NAME.
        return (ContainerBackgroundsProvider) MortarScope.getScope(context).getService(SERVICE_NAME);
    }

    static Drawable getWindowBackground(Context context) {
        return get(context).getWindowBackground(context);
    }

    public static Drawable getCardBackground(Context context) {
        return get(context).getCardScreenBackground(context);
    }

    @ColorRes
    public static int getCardScrimColor(Context context) {
        return get(context).getCardScreenScrimColor(context);
    }
}
