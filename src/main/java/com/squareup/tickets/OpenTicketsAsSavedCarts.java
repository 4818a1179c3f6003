package com.squareup.tickets;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Whether open tickets are presented as saved carts. */
@Qualifier
@Retention(RUNTIME)
public @interface OpenTicketsAsSavedCarts {
}
