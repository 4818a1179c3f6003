package com.squareup.tickets;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in setting of whether predefined tickets are turned on. */
@Qualifier
@Retention(RUNTIME)
public @interface PredefinedTicketsEnabled {
}
