package com.squareup.settings;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The trusted-device details saved on this device, keyed by string. */
@Qualifier
@Retention(RUNTIME)
public @interface AllTrustedDeviceDetails {
}
