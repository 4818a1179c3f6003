/*
 * Uploads a batch of v1 events by wrapping the whole list in one LogEventStreamRequest and sending
 * it through EventStreamService.
 */
package com.squareup.server.analytics;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.eventstream.EventBatchUploader;
import com.squareup.protos.eventstream.v1.Event;
import com.squareup.protos.sawmill.LogEventStreamRequest;

import java.util.List;

import javax.inject.Inject;

@SingleIn(AppScope.class) public class Es1BatchUploader implements EventBatchUploader<Event> {
  private final EventStreamService service;

  @Inject Es1BatchUploader(EventStreamService service) {
    this.service = service;
  }

  @Override public Result upload(List<Event> events) {
    LogEventStreamRequest request = new LogEventStreamRequest.Builder()
        .events(events)
        .build();

    // Waits through blocking() for the reply, then lets EventStreamHelper map it to the Result
    // returned for this batch.
    return EventStreamHelper.getResult(service.logEvents(request).blocking());
  }
}
