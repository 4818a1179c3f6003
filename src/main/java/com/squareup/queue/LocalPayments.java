package com.squareup.queue;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Marks the queue of payments taken on this device (cash, other tenders) and what belongs to it. */
@Qualifier
@Retention(RUNTIME)
public @interface LocalPayments {
}
