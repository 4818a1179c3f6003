package com.squareup.util;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The app's private cache directory. */
@Qualifier
@Retention(RUNTIME)
public @interface Cache {
}
