package com.squareup.log;

import javax.inject.Inject;

/** The crash reporter's (Bugsnag's) metadata entry in the set of additional crash loggers. */
public final class BugsnagAdditionalMetadataLogger implements CrashAdditionalLogger {
  @Inject BugsnagAdditionalMetadataLogger() {
  }
}
