package com.squareup;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Marks what belongs to the logged-in scope (its executor, its extra scoped services). */
@Qualifier
@Retention(RUNTIME)
public @interface ForLoggedIn {
}
