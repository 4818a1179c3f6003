package com.squareup.cashmanagement;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in setting of whether cash management is turned on. */
@Qualifier
@Retention(RUNTIME)
public @interface CashManagementEnabled {
}
