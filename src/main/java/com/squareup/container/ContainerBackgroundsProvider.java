package com.squareup.container;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

/**
 * Provides the backgrounds used by container components. Use to customize the look
 * of these components.
 */
public interface ContainerBackgroundsProvider {

    @Nullable Drawable getWindowBackground(Context context);

    @Nullable Drawable getCardScreenBackground(Context context);

    /**
     * Returns a colour resource id, not a colour value. Callers resolve it through Resources.
     */
    @ColorRes int getCardScreenScrimColor(Context context);
}
