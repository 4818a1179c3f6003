package com.squareup;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in setting of the day the O1 reader's deprecation reminder was last shown. */
@Qualifier
@Retention(RUNTIME)
public @interface O1Reminder {
}
