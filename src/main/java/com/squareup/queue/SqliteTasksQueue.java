package com.squareup.queue;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Marks the tasks queue kept only in SQLite (and what belongs to it). */
@Qualifier
@Retention(RUNTIME)
public @interface SqliteTasksQueue {
}
