package com.squareup.cashmanagement;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in setting of the address cash drawer reports are emailed to. */
@Qualifier
@Retention(RUNTIME)
public @interface CashReportEmailRecipient {
}
