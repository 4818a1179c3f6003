package com.squareup.cashmanagement;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in setting of whether a closed cash drawer's report is emailed. */
@Qualifier
@Retention(RUNTIME)
public @interface AutoEmailReportEnabled {
}
