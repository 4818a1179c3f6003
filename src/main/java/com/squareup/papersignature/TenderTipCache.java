package com.squareup.papersignature;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in cache of the tip state of paper-signature tenders. */
@Qualifier
@Retention(RUNTIME)
public @interface TenderTipCache {
}
