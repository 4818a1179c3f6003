package com.squareup.util;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Whether an NFC reader has ever connected to this device. */
@Qualifier
@Retention(RUNTIME)
public @interface NfcReaderHasConnected {
}
