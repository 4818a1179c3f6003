package com.squareup.cardreader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/** Qualifies the reader's (Bluetooth) address in a reader's graph. */
@Qualifier @Retention(RetentionPolicy.RUNTIME) public @interface ReaderAddress {
}
