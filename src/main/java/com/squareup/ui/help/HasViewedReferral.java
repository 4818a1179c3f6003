package com.squareup.ui.help;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in setting of whether the referral was opened. */
@Qualifier
@Retention(RUNTIME)
public @interface HasViewedReferral {
}
