package com.squareup.queue;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Marks the preference recording, by user id, which users' queues were found corrupt. */
@Qualifier
@Retention(RUNTIME)
public @interface CorruptQueue {
}
