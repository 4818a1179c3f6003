package com.squareup.payment;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

/** Qualifies the DanglingAuth that keeps the last card payment authorized but not yet completed. */
@Qualifier @Retention(RUNTIME) public @interface DanglingPayment {
}
