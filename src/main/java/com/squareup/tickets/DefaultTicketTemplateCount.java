package com.squareup.tickets;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in setting of how many ticket templates a new group gets. */
@Qualifier
@Retention(RUNTIME)
public @interface DefaultTicketTemplateCount {
}
