package com.squareup.queue;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Marks the queue of store-and-forward tasks that outlives a session (the logged-out queue). */
@Qualifier
@Retention(RUNTIME)
public @interface CrossSessionStoreAndForwardTasks {
}
