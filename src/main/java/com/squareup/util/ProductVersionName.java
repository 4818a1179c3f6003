package com.squareup.util;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The version name of the product, which may differ from the host app's. */
@Qualifier
@Retention(RUNTIME)
public @interface ProductVersionName {
}
