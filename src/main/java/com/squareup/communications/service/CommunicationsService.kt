/*
 * Declares the Retrofit endpoints for reading message units and reporting engagement events; each
 * posts a protobuf request body with a gzip header and returns an AcceptedResponse.
 */
package com.squareup.communications.service

import com.squareup.protos.messageservice.service.GetMessageUnitsRequest
import com.squareup.protos.messageservice.service.GetMessageUnitsResponse
import com.squareup.protos.messageservice.service.TrackEngagementRequest
import com.squareup.protos.messageservice.service.TrackEngagementResponse
import com.squareup.server.AcceptedResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.Headers
import shadow.retrofit2.http.POST

interface CommunicationsService {

  /**
   * Called by RealRemoteMessagesStore with one placement id and a limit of 100 units per request.
   */
  @POST("/api/v2/messages")
  @Headers("X-Square-Gzip: true")
  fun getMessageUnits(
    @Body request: GetMessageUnitsRequest
  ): AcceptedResponse<GetMessageUnitsResponse>

  @POST("/api/v2/messages/events")
  @Headers("X-Square-Gzip: true")
  fun trackEngagement(
    @Body request: TrackEngagementRequest
  ): AcceptedResponse<TrackEngagementResponse>
}
