package com.squareup.queue;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Marks the tasks queue kept both in a tape file and in sqlite. */
@Qualifier
@Retention(RUNTIME)
public @interface RedundantTasksQueue {
}
