package com.squareup.util;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Development switch: a UI test printer reads as connected. */
@Qualifier
@Retention(RUNTIME)
public @interface DevUiTestPrinter {
}
