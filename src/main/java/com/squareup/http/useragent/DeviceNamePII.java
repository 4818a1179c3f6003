package com.squareup.http.useragent;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The device's name as the seller set it (personal data: kept out of logs). */
@Qualifier
@Retention(RUNTIME)
public @interface DeviceNamePII {
}
