package com.squareup.util;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** When the R12 blocking update screen was last shown. */
@Qualifier
@Retention(RUNTIME)
public @interface R12BlockingUpdateScreenDay {
}
