package com.squareup.requestingbusinessaddress;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in setting of whether the user answered the business address request. */
@Qualifier
@Retention(RUNTIME)
public @interface HasUserResolvedBusinessAddress {
}
