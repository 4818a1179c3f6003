package com.squareup.util;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Whether an R6 reader has ever connected to this device. */
@Qualifier
@Retention(RUNTIME)
public @interface R6HasConnected {
}
