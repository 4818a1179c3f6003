package com.squareup.settings;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The id made once per installation of the app. */
@Qualifier
@Retention(RUNTIME)
public @interface InstallationId {
}
