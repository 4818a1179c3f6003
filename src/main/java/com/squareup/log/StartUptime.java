package com.squareup.log;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The process' startup uptime in milliseconds. */
@Qualifier
@Retention(RUNTIME)
public @interface StartUptime {
}
