package com.squareup.sdk.reader.log;

import com.squareup.log.CrashAdditionalLogger;

import javax.inject.Inject;

/** The Reader SDK's entry in the set of additional crash loggers. */
public final class ReaderSdkAdditionalCrashLogger implements CrashAdditionalLogger {
  @Inject ReaderSdkAdditionalCrashLogger() {
  }
}
