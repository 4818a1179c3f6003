package com.squareup.tickets;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in setting of whether open tickets are the home screen. */
@Qualifier
@Retention(RUNTIME)
public @interface OpenTicketsAsHomeScreenEnabled {
}
