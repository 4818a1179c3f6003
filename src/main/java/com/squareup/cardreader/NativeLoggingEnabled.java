package com.squareup.cardreader;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Marks the boolean that says whether the card reader's native code logs. */
@Qualifier @Retention(RUNTIME)
public @interface NativeLoggingEnabled {
}
