/*
 * Declares three POST calls on the jedi session API, each asking for a JSON reply: start a
 * session, fetch a panel, and search text. All three return JediServiceStandardResponse, whose
 * isSuccessful reads the success flag of whichever concrete response arrived.
 */
package com.squareup.server.help

import com.squareup.protos.jedi.service.PanelRequest
import com.squareup.protos.jedi.service.PanelResponse
import com.squareup.protos.jedi.service.SearchRequest
import com.squareup.protos.jedi.service.SearchResponse
import com.squareup.protos.jedi.service.StartSessionRequest
import com.squareup.protos.jedi.service.StartSessionResponse
import com.squareup.server.StandardResponse
import kotlin.NotImplementedError
import shadow.com.squareup.wire.Message
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.Headers
import shadow.retrofit2.http.POST

interface JediService {
  @Headers("Accept: application/json; charset=utf-8")
  @POST("/1.0/jedi/session/start")
  fun startSession(
    @Body startRequest: StartSessionRequest
  ): JediServiceStandardResponse<StartSessionResponse>

  @Headers("Accept: application/json; charset=utf-8")
  @POST("/1.0/jedi/session/get_panel")
  fun getPanel(
    @Body getPanelRequest: PanelRequest
  ): JediServiceStandardResponse<PanelResponse>

  @Headers("Accept: application/json; charset=utf-8")
  @POST("/1.0/jedi/session/search")
  fun searchText(
    @Body searchRequest: SearchRequest
  ): JediServiceStandardResponse<SearchResponse>

  class JediServiceStandardResponse<T : Message<T, *>>(factory: StandardResponse.Factory<T>) :
    StandardResponse<T>(factory) {
    // T is bounded only by Message, so the concrete type is checked at runtime. Any new response
    // type used with this wrapper must get a branch here, or isSuccessful throws
    // NotImplementedError instead of returning false.
    override fun isSuccessful(response: T): Boolean =
      when (response) {
        is StartSessionResponse -> response.success
        is PanelResponse -> response.success
        is SearchResponse -> response.success
        else -> throw NotImplementedError("Missing implementation for $response.")
      }
  }
}
