package com.squareup.settings;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Whether the X2 comms bus runs its health checker. */
@Qualifier
@Retention(RUNTIME)
public @interface X2CommsUseHealthChecker {
}
