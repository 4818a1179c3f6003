package com.squareup.settings;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Marks whether the last task the queue started needs a retry. */
@Qualifier
@Retention(RUNTIME)
public @interface LastTaskRequiresRetry {
}
