/*
 * Retrofit interface that fetches a client's OAuth2 settings by ID, substituting clientId into the
 * request path.
 */
package com.squareup.server.api

import com.squareup.server.AcceptedResponse
import shadow.retrofit2.http.GET
import shadow.retrofit2.http.Path

interface ConnectService {

  @GET(value = "/oauth2/clients/{client_id}")
  fun getClientSettings(
    @Path("client_id") clientId: String
  ): AcceptedResponse<ClientSettings>
}
