package com.squareup.user;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Marks the logged-in user's own directory, where the user's queues and stores live. */
@Qualifier
@Retention(RUNTIME)
public @interface UserDirectory {
}
