package com.squareup.ui.buyer;

import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.TYPE;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Marks a buyer screen that asks the buyer to act (choose, tap, enter a PIN, sign). Once such a
 * screen has been shown, the receipt screen is not skipped for fast checkout.
 */
@Retention(RUNTIME) @Target(TYPE)
public @interface RequiresBuyerInteraction {
}
