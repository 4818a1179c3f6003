package com.squareup.server.analytics;

import com.squareup.protos.sawmill.LogEventStreamRequest;
import com.squareup.protos.sawmill.LogEventStreamResponse;
import com.squareup.protos.sawmill.LogEventStreamV2Request;
import com.squareup.protos.sawmill.LogEventStreamV2Response;
import com.squareup.server.AcceptedResponse;

import shadow.retrofit2.http.Body;
import shadow.retrofit2.http.POST;

/**
 * Uploads batches of event stream events, v1 and v2 (Es1BatchUploader, Es2BatchUploader). No path
 * is found in the tree: the paths follow the tree's "/1.0/package/call" pattern.
 */
public interface EventStreamService {
  @POST("/1.0/log/eventstream")
  AcceptedResponse<LogEventStreamResponse> logEvents(@Body LogEventStreamRequest request);

  @POST("/1.0/log/eventstream-v2")
  AcceptedResponse<LogEventStreamV2Response> logEvents(@Body LogEventStreamV2Request request);
}
