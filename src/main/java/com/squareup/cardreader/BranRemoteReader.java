package com.squareup.cardreader;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Marks the id and the info of the card reader seen remotely, through the buyer display. */
@Qualifier @Retention(RUNTIME)
public @interface BranRemoteReader {
}
