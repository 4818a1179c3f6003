package com.squareup.print;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The stored set of the user's printer station UUIDs. */
@Qualifier @Retention(RUNTIME) public @interface PrinterStationUuids {
}
