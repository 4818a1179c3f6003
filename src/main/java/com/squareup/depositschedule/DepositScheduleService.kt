/*
 * Declares Retrofit POST endpoints for reading and writing the seller's deposit schedule. Each
 * takes its proto request as the body and returns the reply wrapped in AcceptedResponse.
 */
package com.squareup.depositschedule

import com.squareup.protos.client.depositsettings.GetDepositScheduleRequest
import com.squareup.protos.client.depositsettings.GetDepositScheduleResponse
import com.squareup.protos.client.depositsettings.SetDepositScheduleRequest
import com.squareup.protos.client.depositsettings.SetDepositScheduleResponse
import com.squareup.server.AcceptedResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

/** For access to the server's deposit-settings APIs. */
interface DepositScheduleService {
  /**
   * Reading the schedule also uses POST, so the request proto can travel as the body.
   */
  @POST("/1.0/deposit-settings/get-deposit-schedule")
  fun getDepositSchedule(
    @Body request: GetDepositScheduleRequest
  ): AcceptedResponse<GetDepositScheduleResponse>

  @POST("/1.0/deposit-settings/set-deposit-schedule")
  fun setDepositSchedule(
    @Body request: SetDepositScheduleRequest
  ): AcceptedResponse<SetDepositScheduleResponse>
}
