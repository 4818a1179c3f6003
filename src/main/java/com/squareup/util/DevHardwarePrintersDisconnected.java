package com.squareup.util;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Development switch: the hardware printers read as disconnected. */
@Qualifier
@Retention(RUNTIME)
public @interface DevHardwarePrintersDisconnected {
}
