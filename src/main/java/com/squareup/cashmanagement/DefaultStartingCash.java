package com.squareup.cashmanagement;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in setting of the cash a new drawer shift starts with, in cents. */
@Qualifier
@Retention(RUNTIME)
public @interface DefaultStartingCash {
}
