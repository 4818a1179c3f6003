package com.squareup.tickets;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The local setting of whether open tickets are turned on. */
@Qualifier
@Retention(RUNTIME)
public @interface OpenTicketsEnabled {
}
