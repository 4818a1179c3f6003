/*
 * Turns one warning or error logged by the job library into an ERROR event named after the
 * library's tag. It keeps the priority, tag, message and any stack trace as public fields.
 */
package com.squareup.backgroundjob.log;

import android.util.Log;

import androidx.annotation.Nullable;

import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;

/** A warning or error the background job library logged, sent to analytics. */
class BackgroundJobLog extends EventStreamEvent {
  public final String priority;
  public final String tag;
  public final String message;
  @Nullable public final String stack_trace;

  BackgroundJobLog(int priority, String tag, String message, @Nullable Throwable t) {
    super(EventStream.Name.ERROR, "Background Job: " + tag);
    // Any priority other than Log.ERROR reads WARN, so Log.INFO would also be reported as WARN.
    this.priority = priority == Log.ERROR ? "ERROR" : "WARN";
    this.tag = tag;
    this.message = message;
    this.stack_trace = t == null ? null : Log.getStackTraceString(t);
  }
}
