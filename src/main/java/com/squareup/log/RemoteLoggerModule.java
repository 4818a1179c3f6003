package com.squareup.log;

import com.squareup.logging.RemoteLogger;

import dagger.Binds;

/** Remote logging goes through the crash reporting logger. */
@dagger.Module
public abstract class RemoteLoggerModule {
  @Binds abstract RemoteLogger bindRemoteLogger(CrashReportingLogger crashReportingLogger);
}
