package com.squareup.analytics.event.v1;

import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;

/**
 * A crash, logged on the CRASH stream and written synchronously (Analytics.logCrashSync).
 */
public class CrashEvent extends EventStreamEvent {
  protected CrashEvent(String value) {
    super(EventStream.Name.CRASH, value);
  }

  /** A native crash of an earlier run, named by the throwable's class. */
  public static CrashEvent posNativeCrash(Throwable t) {
    return new CrashEvent("POS Native Crash: " + t.getClass().getName());
  }
}
