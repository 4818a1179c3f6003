/*
 * Declares the Retrofit endpoints for multipass: creating a one-time key, checking a password,
 * asking for a device id update and reading the session status. The last two take no body and
 * return only a SimpleResponse, which RealMultipassDeviceIdUpdater and
 * RealMultipassSessionValidator turn into success-or-failure results.
 */
package com.squareup.api.multipassauth

import com.squareup.protos.client.multipass.CheckPasswordRequest
import com.squareup.protos.client.multipass.CheckPasswordResponse
import com.squareup.protos.multipass.service.CreateOtkRequest
import com.squareup.protos.multipass.service.CreateOtkResponse
import com.squareup.server.AcceptedResponse
import com.squareup.server.SimpleResponse
import com.squareup.server.SimpleStandardResponse
import com.squareup.server.StatusResponse

import shadow.retrofit2.http.Body
import shadow.retrofit2.http.GET
import shadow.retrofit2.http.POST

/**
 * The multipass service endpoints.
 */
interface MultipassService {
  /**
   * Creates a one time key.
   */
  @POST("/1.0/multipass/create-otk")
  fun createOtk(
    @Body request: CreateOtkRequest
  ): AcceptedResponse<CreateOtkResponse>

  /**
   * Checks the password given in the request.
   */
  @POST("/1.0/multipass/check-password")
  fun checkPassword(
    @Body request: CheckPasswordRequest
  ): StatusResponse<CheckPasswordResponse>

  /**
   * Posts with no body; the device id updater sends it once, after the first connection.
   */
  @POST("/services/squareup.multipass.external.MultipassAppService/AppUpdateDeviceId")
  fun updateDeviceIdIfNeeded(): SimpleStandardResponse<SimpleResponse>

  /**
   * Fetches the status of the current session.
   */
  @GET("/mp/status")
  fun status(): SimpleStandardResponse<SimpleResponse>
}
