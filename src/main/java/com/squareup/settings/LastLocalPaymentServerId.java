package com.squareup.settings;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The logged-in setting of the server id of the last payment taken offline. */
@Qualifier
@Retention(RUNTIME)
public @interface LastLocalPaymentServerId {
}
