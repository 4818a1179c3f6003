/*
 * Routes event stream diagnostics: log messages go to Timber at debug level, and reported errors
 * go to RemoteLog as warnings under one fixed message.
 */
package com.squareup.server.analytics;

import com.squareup.eventstream.EventStreamLog;
import com.squareup.logging.RemoteLog;

import javax.inject.Inject;

import shadow.timber.log.Timber;

public class EsLogger implements EventStreamLog {
  @Inject EsLogger() {
  }

  @Override public void log(String message, Object... args) {
    Timber.d(message, args);
  }

  @Override public void report(Throwable throwable) {
    RemoteLog.w(throwable, "A problem occurred processing EventStream events.");
  }
}
