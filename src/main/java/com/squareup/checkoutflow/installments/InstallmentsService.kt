/*
 * Declares two Retrofit POST endpoints for installments, one generating a QR code and one sending
 * an SMS; each sends a protobuf request body and returns its response wrapped in AcceptedResponse,
 * with no shared state or call order.
 */
package com.squareup.checkoutflow.installments

import com.squareup.protos.capital.consumer.service.GenerateInstallmentsQRCodeRequest
import com.squareup.protos.capital.consumer.service.GenerateInstallmentsQRCodeResponse
import com.squareup.protos.capital.consumer.service.SendInstallmentsSMSRequest
import com.squareup.protos.capital.consumer.service.SendInstallmentsSMSResponse
import com.squareup.server.AcceptedResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.Headers
import shadow.retrofit2.http.POST

interface InstallmentsService {
  @Headers("Accept: application/x-protobuf")
  @POST("/capital/consumer/api/v1/installments/get-qr-code")
  fun generateQr(
    @Body request: GenerateInstallmentsQRCodeRequest
  ): AcceptedResponse<GenerateInstallmentsQRCodeResponse>

  @Headers("Accept: application/x-protobuf")
  @POST("/capital/consumer/api/v1/installments/send-sms")
  fun sendSms(
    @Body request: SendInstallmentsSMSRequest
  ): AcceptedResponse<SendInstallmentsSMSResponse>
}
