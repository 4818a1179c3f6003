package com.squareup.settings;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Whether the loyalty adjust-points tutorial was seen on this device. */
@Qualifier
@Retention(RUNTIME)
public @interface LoyaltyAdjustPointsTutorialViewed {
}
