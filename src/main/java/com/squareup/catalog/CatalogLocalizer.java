package com.squareup.catalog;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The Localizer that translates the catalog's own texts. */
@Qualifier
@Retention(RUNTIME)
public @interface CatalogLocalizer {
}
