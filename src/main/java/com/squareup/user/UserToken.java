package com.squareup.user;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

/** Qualifies the String that is the logged-in user's token (the location id the API reports). */
@Qualifier @Retention(RUNTIME) public @interface UserToken {
}
