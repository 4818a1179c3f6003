package com.squareup.queue;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Marks when an empty stored payment was last logged, in epoch milliseconds. */
@Qualifier
@Retention(RUNTIME)
public @interface LastEmptyStoredPaymentLoggedAt {
}
