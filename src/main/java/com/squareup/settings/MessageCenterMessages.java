package com.squareup.settings;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in cache of the message center's messages. */
@Qualifier
@Retention(RUNTIME)
public @interface MessageCenterMessages {
}
