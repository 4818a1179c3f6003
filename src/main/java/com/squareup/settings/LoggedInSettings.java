package com.squareup.settings;

import java.lang.annotation.Retention;
import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The SharedPreferences that hold the logged-in user's settings (dropped at logout). */
@Qualifier @Retention(RUNTIME)
public @interface LoggedInSettings {
}
