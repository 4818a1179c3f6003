/*
 * Lets the file queue keep V1 events as Wire-encoded records: toStream writes an event, and from
 * decodes a record that toStream wrote.
 */
package com.squareup.eventstream.v1;

import com.squareup.protos.eventstream.v1.Event;

import java.io.IOException;
import java.io.OutputStream;

import shadow.com.squareup.tape.FileObjectQueue;

/** Stores queued V1 events in their wire encoding. */
class WireEventConverter implements FileObjectQueue.Converter<Event> {
  @Override public Event from(byte[] bytes) throws IOException {
    return Event.ADAPTER.decode(bytes);
  }

  @Override public void toStream(Event event, OutputStream bytes) throws IOException {
    Event.ADAPTER.encode(bytes, event);
  }
}
