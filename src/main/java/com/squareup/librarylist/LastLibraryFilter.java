package com.squareup.librarylist;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in setting of the checkout library list's last filter and category. */
@Qualifier
@Retention(RUNTIME)
public @interface LastLibraryFilter {
}
