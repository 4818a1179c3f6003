package com.squareup.queue;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Marks whether the logged-in pending captures and tasks queues are both empty. */
@Qualifier
@Retention(RUNTIME)
public @interface LoggedInQueuesEmpty {
}
