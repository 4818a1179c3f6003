package com.squareup.cashmanagement;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in setting of whether any cash drawer shift was recorded. */
@Qualifier
@Retention(RUNTIME)
public @interface HasCashDrawerData {
}
