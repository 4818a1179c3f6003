package com.squareup.tickets;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in setting of the most ticket groups allowed. */
@Qualifier
@Retention(RUNTIME)
public @interface MaxTicketGroupCount {
}
