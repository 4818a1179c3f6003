package com.squareup.queue;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Marks the setting holding when the queue service last started, in epoch milliseconds. */
@Qualifier
@Retention(RUNTIME)
public @interface LastQueueServiceStart {
}
