/*
 * Declares the loyalty client calls as POST endpoints, each taking one protobuf request body and
 * returning a response wrapper. Three wrapper types are used: AcceptedResponse for
 * accumulateLoyaltyStatus, StatusResponse for most calls, and the nested LoyaltyStandardResponse
 * for four account calls. LoyaltyStandardResponse decides success by comparing the body's status
 * field with STATUS_SUCCESS. That check works only for the response types its when expression
 * names, so the four methods typed with it must stay in step with those branches.
 */
package com.squareup.server.loyalty

import com.squareup.protos.client.loyalty.AccumulateLoyaltyStatusRequest
import com.squareup.protos.client.loyalty.AccumulateLoyaltyStatusResponse
import com.squareup.protos.client.loyalty.AdjustPunchesRequest
import com.squareup.protos.client.loyalty.AdjustPunchesResponse
import com.squareup.protos.client.loyalty.BatchGetLoyaltyAccountsRequest
import com.squareup.protos.client.loyalty.BatchGetLoyaltyAccountsResponse
import com.squareup.protos.client.loyalty.CreateLoyaltyAccountRequest
import com.squareup.protos.client.loyalty.CreateLoyaltyAccountResponse
import com.squareup.protos.client.loyalty.DeleteLoyaltyAccountRequest
import com.squareup.protos.client.loyalty.DeleteLoyaltyAccountResponse
import com.squareup.protos.client.loyalty.GetExpiringPointsStatusRequest
import com.squareup.protos.client.loyalty.GetExpiringPointsStatusResponse
import com.squareup.protos.client.loyalty.GetLoyaltyAccountFromMappingRequest
import com.squareup.protos.client.loyalty.GetLoyaltyAccountFromMappingResponse
import com.squareup.protos.client.loyalty.GetLoyaltyAccountRequest
import com.squareup.protos.client.loyalty.GetLoyaltyAccountResponse
import com.squareup.protos.client.loyalty.GetLoyaltyReportRequest
import com.squareup.protos.client.loyalty.GetLoyaltyReportResponse
import com.squareup.protos.client.loyalty.GetLoyaltyStatusForContactRequest
import com.squareup.protos.client.loyalty.GetLoyaltyStatusForContactResponse
import com.squareup.protos.client.loyalty.LoyaltyRequestStatus
import com.squareup.protos.client.loyalty.RecordMissedLoyaltyOpportunityRequest
import com.squareup.protos.client.loyalty.RecordMissedLoyaltyOpportunityResponse
import com.squareup.protos.client.loyalty.RedeemPointsRequest
import com.squareup.protos.client.loyalty.RedeemPointsResponse
import com.squareup.protos.client.loyalty.ReturnRewardRequest
import com.squareup.protos.client.loyalty.ReturnRewardResponse
import com.squareup.protos.client.loyalty.SendBuyerLoyaltyStatusRequest
import com.squareup.protos.client.loyalty.SendBuyerLoyaltyStatusResponse
import com.squareup.protos.client.loyalty.TransferLoyaltyAccountRequest
import com.squareup.protos.client.loyalty.TransferLoyaltyAccountResponse
import com.squareup.protos.client.loyalty.UpdateLoyaltyAccountMappingRequest
import com.squareup.protos.client.loyalty.UpdateLoyaltyAccountMappingResponse
import com.squareup.protos.client.loyalty.VoidCouponsRequest
import com.squareup.protos.client.loyalty.VoidCouponsResponse
import com.squareup.server.AcceptedResponse
import com.squareup.server.StandardResponse
import com.squareup.server.StatusResponse
import kotlin.NotImplementedError
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

interface LoyaltyService {
  /**
   * The only call here wrapped in AcceptedResponse. Callers handle its result differently from the
   * StatusResponse calls.
   */
  @POST("/1.0/loyalty/accumulate-loyalty-status")
  fun accumulateLoyaltyStatus(
    @Body request: AccumulateLoyaltyStatusRequest
  ): AcceptedResponse<AccumulateLoyaltyStatusResponse>

  @POST("/1.0/loyalty/adjust-punches")
  fun adjustPunches(
    @Body request: AdjustPunchesRequest
  ): StatusResponse<AdjustPunchesResponse>

  /**
   * Success comes from LoyaltyStandardResponse, which matches BatchGetLoyaltyAccountsResponse in
   * its when branches and compares its status with STATUS_SUCCESS.
   */
  @POST("/1.0/loyalty/batch-get-loyalty-accounts")
  fun batchGetLoyaltyAccounts(
    @Body request: BatchGetLoyaltyAccountsRequest
  ): LoyaltyStandardResponse<BatchGetLoyaltyAccountsResponse>

  /**
   * Typed with StatusResponse, not LoyaltyStandardResponse. Switching it to
   * LoyaltyStandardResponse would throw on every check until a branch for
   * CreateLoyaltyAccountResponse is added.
   */
  @POST("/1.0/loyalty/create-loyalty-account")
  fun createLoyaltyAccount(
    @Body request: CreateLoyaltyAccountRequest
  ): StatusResponse<CreateLoyaltyAccountResponse>

  /**
   * DeleteLoyaltyAccountResponse has a branch in LoyaltyStandardResponse, so its status field
   * decides success.
   */
  @POST("/1.0/loyalty/delete-loyalty-account")
  fun deleteLoyaltyAccount(
    @Body request: DeleteLoyaltyAccountRequest
  ): LoyaltyStandardResponse<DeleteLoyaltyAccountResponse>

  @POST("/1.0/loyalty/redeem-points")
  fun redeemPoints(
    @Body request: RedeemPointsRequest
  ): StatusResponse<RedeemPointsResponse>

  /**
   * Judged by LoyaltyStandardResponse through the GetLoyaltyAccountResponse branch.
   */
  @POST("/1.0/loyalty/get-loyalty-account")
  fun getLoyaltyAccount(
    @Body request: GetLoyaltyAccountRequest
  ): LoyaltyStandardResponse<GetLoyaltyAccountResponse>

  /**
   * Unlike getLoyaltyAccount, this mapping lookup is wrapped in StatusResponse, so its success is
   * not read through LoyaltyStandardResponse.
   */
  @POST("/1.0/loyalty/get-loyalty-account-from-mapping")
  fun getLoyaltyAccountFromMapping(
    @Body request: GetLoyaltyAccountFromMappingRequest
  ): StatusResponse<GetLoyaltyAccountFromMappingResponse>

  @POST("/1.0/loyalty/get-expiring-points")
  fun getExpiringPoints(
    @Body request: GetExpiringPointsStatusRequest
  ): StatusResponse<GetExpiringPointsStatusResponse>

  @POST("/1.0/loyalty/get-loyalty-status-for-contact")
  fun getLoyaltyStatusForContact(
    @Body request: GetLoyaltyStatusForContactRequest
  ): StatusResponse<GetLoyaltyStatusForContactResponse>

  @POST("/1.0/loyalty/void-coupons")
  fun voidCoupons(
    @Body request: VoidCouponsRequest
  ): StatusResponse<VoidCouponsResponse>

  @POST("/1.0/loyalty/return-reward")
  fun returnReward(
    @Body request: ReturnRewardRequest
  ): StatusResponse<ReturnRewardResponse>

  @POST("/1.0/loyalty/record-missed-loyalty-opportunity")
  fun recordMissedLoyaltyOpportunity(
    @Body request: RecordMissedLoyaltyOpportunityRequest
  ): StatusResponse<RecordMissedLoyaltyOpportunityResponse>

  /**
   * The fourth and last call typed with LoyaltyStandardResponse. Its response type has a matching
   * branch, so all four such calls avoid the NotImplementedError path.
   */
  @POST("/1.0/loyalty/update-loyalty-account-mapping")
  fun updateLoyaltyAccountMapping(
    @Body request: UpdateLoyaltyAccountMappingRequest
  ): LoyaltyStandardResponse<UpdateLoyaltyAccountMappingResponse>

  @POST("/1.0/loyalty/transfer-loyalty-account")
  fun transferLoyaltyAccount(
    @Body request: TransferLoyaltyAccountRequest
  ): StatusResponse<TransferLoyaltyAccountResponse>

  @POST("/1.0/loyalty/send-loyalty-status")
  fun sendLoyaltyStatus(
    @Body request: SendBuyerLoyaltyStatusRequest
  ): StatusResponse<SendBuyerLoyaltyStatusResponse>

  /**
   * Also returns a StatusResponse, like most calls in this interface.
   */
  @POST("1.0/loyalty/get-loyalty-report")
  fun getLoyaltyReport(
    @Body request: GetLoyaltyReportRequest
  ): StatusResponse<GetLoyaltyReportResponse>

  /**
   * T has no upper bound, unlike the jedi wrapper, so the compiler accepts any type here. Only the
   * four types listed in isSuccessful work at runtime.
   */
  class LoyaltyStandardResponse<T>(factory: StandardResponse.Factory<T>) : StandardResponse<T>(factory) {
    // The when yields the body's status field, and that result is compared with STATUS_SUCCESS.
    // For example, a GetLoyaltyAccountResponse with status STATUS_SUCCESS gives true, and the same
    // type with any other status gives false. A type with no branch, such as RedeemPointsResponse,
    // throws before any comparison. Adding a response type means adding a branch that returns its
    // LoyaltyRequestStatus field.
    override fun isSuccessful(response: T): Boolean = when (response) {
      is BatchGetLoyaltyAccountsResponse -> response.status
      is DeleteLoyaltyAccountResponse -> response.status
      is GetLoyaltyAccountResponse -> response.status
      is UpdateLoyaltyAccountMappingResponse -> response.status
      else -> throw NotImplementedError("Don't know how to handle $response")
    } == LoyaltyRequestStatus.STATUS_SUCCESS
  }
}
