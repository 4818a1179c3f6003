/*
 * Uploads a batch of v2 events by wrapping the whole list in one LogEventStreamV2Request and
 * sending it through the same EventStreamService as the v1 uploader.
 */
package com.squareup.server.analytics;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.eventstream.EventBatchUploader;
import com.squareup.protos.sawmill.EventstreamV2Event;
import com.squareup.protos.sawmill.LogEventStreamV2Request;

import java.util.List;

import javax.inject.Inject;

@SingleIn(AppScope.class) class Es2BatchUploader implements EventBatchUploader<EventstreamV2Event> {
  private final EventStreamService service;

  @Inject Es2BatchUploader(EventStreamService service) {
    this.service = service;
  }

  @Override public Result upload(List<EventstreamV2Event> events) {
    LogEventStreamV2Request request = new LogEventStreamV2Request.Builder()
        .events(events)
        .build();

    // The request type selects the v2 logEvents call; the reply is awaited and mapped to a Result
    // as in the v1 uploader.
    return EventStreamHelper.getResult(service.logEvents(request).blocking());
  }
}
