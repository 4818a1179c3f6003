package com.squareup.checkoutflow.emoney;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The inflater of the e-money payment processing screen. */
@Qualifier
@Retention(RUNTIME)
public @interface EmoneyPaymentProcessing {
}
