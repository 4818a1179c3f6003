package com.squareup.user;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in user's token, or null while nobody is logged in. */
@Qualifier
@Retention(RUNTIME)
public @interface MaybeUserToken {
}
