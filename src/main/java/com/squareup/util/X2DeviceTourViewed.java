package com.squareup.util;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Whether the X2 device tour was seen. */
@Qualifier
@Retention(RUNTIME)
public @interface X2DeviceTourViewed {
}
