package com.squareup.settings;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Marks the payment id of the last capture sent. */
@Qualifier
@Retention(RUNTIME)
public @interface LastCapturePaymentId {
}
