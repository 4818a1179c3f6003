package com.squareup.http.useragent;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The app's HTTP user agent string. */
@Qualifier
@Retention(RUNTIME)
public @interface UserAgent {
}
