package com.squareup.user;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Marks the logged-in user's id. */
@Qualifier
@Retention(RUNTIME)
public @interface UserId {
}
