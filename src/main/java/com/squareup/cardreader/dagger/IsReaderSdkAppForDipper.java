package com.squareup.cardreader.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/** The app-wide "is the Reader SDK app" flag, as the reader's code sees it. */
@Qualifier @Retention(RetentionPolicy.RUNTIME) public @interface IsReaderSdkAppForDipper {
}
