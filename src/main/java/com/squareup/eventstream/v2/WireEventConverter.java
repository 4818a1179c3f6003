/*
 * Lets the file queue keep ES2 events as Wire-encoded records: toStream writes an event to the
 * queue's stream, and from decodes one stored record. Changing one side without the other makes
 * the records already in the queue file unreadable.
 */
package com.squareup.eventstream.v2;

import com.squareup.protos.sawmill.EventstreamV2Event;

import java.io.IOException;
import java.io.OutputStream;

import shadow.com.squareup.tape.FileObjectQueue;

/** Stores queued ES2 events in their wire encoding. */
class WireEventConverter implements FileObjectQueue.Converter<EventstreamV2Event> {
  @Override public EventstreamV2Event from(byte[] bytes) throws IOException {
    return EventstreamV2Event.ADAPTER.decode(bytes);
  }

  @Override public void toStream(EventstreamV2Event event, OutputStream bytes) throws IOException {
    EventstreamV2Event.ADAPTER.encode(bytes, event);
  }
}
