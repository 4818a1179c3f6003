package com.squareup.util;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The new invoice feature tutorial tips dismissed on this device. */
@Qualifier
@Retention(RUNTIME)
public @interface NewInvoiceFeatureTutorialTipsDismissed {
}
