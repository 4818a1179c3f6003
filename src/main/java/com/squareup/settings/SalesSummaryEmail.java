package com.squareup.settings;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in setting of the address the sales summary is emailed to. */
@Qualifier
@Retention(RUNTIME)
public @interface SalesSummaryEmail {
}
