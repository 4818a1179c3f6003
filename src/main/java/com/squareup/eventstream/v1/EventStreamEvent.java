package com.squareup.eventstream.v1;

import com.squareup.protos.common.time.DateTime;
import com.squareup.protos.eventstream.v1.Subject;

import shadow.okio.ByteString;

/**
 * Base of the V1 events: a name and a value, optional raw bytes, and optional overrides of the
 * record time and subject. The subclass' own fields are serialized as the event's raw data; the
 * fields here are transient so that they are not.
 */
public abstract class EventStreamEvent {
  public final transient EventStream.Name name;
  public final transient String value;
  public final transient ByteString rawBytes;
  /** When set, used as the recorded timestamp instead of the time of logging. */
  public transient DateTime overrideTimestamp;
  /** When set, used instead of the stream's current subject. */
  public final transient Subject overrideSubject;

  public EventStreamEvent(EventStream.Name name, String value) {
    this(name, value, null, null);
  }

  public EventStreamEvent(EventStream.Name name, String value, ByteString rawBytes) {
    this(name, value, rawBytes, null);
  }

  public EventStreamEvent(EventStream.Name name, String value, Subject subject) {
    this(name, value, null, subject);
  }

  private EventStreamEvent(EventStream.Name name, String value, ByteString rawBytes,
      Subject subject) {
    this.name = name;
    this.value = value;
    this.rawBytes = rawBytes;
    this.overrideSubject = subject;
  }
}
