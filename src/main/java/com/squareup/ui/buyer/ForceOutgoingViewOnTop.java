package com.squareup.ui.buyer;

import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.TYPE;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Marks a view that stays above the incoming view while the container animates it out, as
 * {@link com.squareup.container.spot.Spot#forceOutgoingViewOnTop} asks.
 */
@Retention(RUNTIME) @Target(TYPE)
public @interface ForceOutgoingViewOnTop {
}
