package com.squareup.settings;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The host the X2 comms bus reaches when it is remote. */
@Qualifier
@Retention(RUNTIME)
public @interface X2CommsRemoteHost {
}
