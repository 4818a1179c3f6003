package com.squareup.autocapture;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The serial executor that debounces the auto-capture timer restarts. */
@Qualifier @Retention(RUNTIME) public @interface AutoCaptureExecutor {
}
