package com.squareup.settings;

import java.lang.annotation.Retention;
import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The SharedPreferences that hold this device's settings (kept across logins). */
@Qualifier @Retention(RUNTIME)
public @interface DeviceSettings {
}
