package com.squareup.settings;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Marks the device setting that records whether the device's settings were initialized. */
@Qualifier
@Retention(RUNTIME)
public @interface DeviceSettingsInitialized {
}
