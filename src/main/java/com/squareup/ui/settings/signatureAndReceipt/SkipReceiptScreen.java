package com.squareup.ui.settings.signatureAndReceipt;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in setting of whether the receipt screen is skipped. */
@Qualifier
@Retention(RUNTIME)
public @interface SkipReceiptScreen {
}
