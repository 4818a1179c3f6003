package com.squareup.tickets;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in setting of whether new tickets are numbered automatically. */
@Qualifier
@Retention(RUNTIME)
public @interface TicketAutoNumberingEnabled {
}
