package com.squareup;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Marks what serves the app while no one is logged in (the logged-out task injector, queue factory and task watcher). */
@Qualifier
@Retention(RUNTIME)
public @interface LoggedOut {
}
