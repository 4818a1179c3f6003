package com.squareup.librarylist;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The stored names of the item suggestions the merchant saved or deleted. */
@Qualifier
@Retention(RUNTIME)
public @interface SavedItemSuggestions {
}
