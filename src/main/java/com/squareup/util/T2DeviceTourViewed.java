package com.squareup.util;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Whether the T2 device tour was seen. */
@Qualifier
@Retention(RUNTIME)
public @interface T2DeviceTourViewed {
}
