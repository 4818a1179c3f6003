package com.squareup.cashdrawer;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The executor that USB cash drawers are driven on. */
@Qualifier
@Retention(RUNTIME)
public @interface CashDrawerExecutor {
}
