package com.squareup.user;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The id of the logged-in user, or null or blank while nobody is logged in. */
@Qualifier
@Retention(RUNTIME)
public @interface MaybeUserId {
}
