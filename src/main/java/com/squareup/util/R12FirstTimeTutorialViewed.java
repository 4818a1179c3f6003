package com.squareup.util;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Whether the R12 first-time tutorial was seen on this device. */
@Qualifier
@Retention(RUNTIME)
public @interface R12FirstTimeTutorialViewed {
}
