package com.squareup.log;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** A dump of the current view hierarchy, for crash reports. */
@Qualifier
@Retention(RUNTIME)
public @interface ViewHierarchy {
}
