package com.squareup.settings;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in setting of whether a payment was ever captured. */
@Qualifier
@Retention(RUNTIME)
public @interface CompletedCapture {
}
