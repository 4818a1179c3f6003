/*
 * Declares the Retrofit contract for the bizbank card and account endpoints, plus one
 * instant-deposit fee lookup. Each endpoint is an HTTP POST whose single @Body argument is the
 * request message. Three endpoints return a StandardResponse subclass nested just above them,
 * which overrides isSuccessful so a reply counts as successful only when its result field equals
 * one specific enum constant. All other endpoints return the generic StatusResponse or
 * AcceptedResponse wrapper, with no success rule added here. The interface holds no state, and a
 * Retrofit instance must build the implementation.
 */
package com.squareup.balance.core.server.bizbank

import com.squareup.protos.bizbank.service.GetNotificationPreferencesRequest
import com.squareup.protos.bizbank.service.NotificationPreferencesResponse
import com.squareup.protos.bizbank.service.SetNotificationPreferencesRequest
import com.squareup.protos.client.bizbank.AddMobileNumberForSmsNotificationsRequest
import com.squareup.protos.client.bizbank.AddMobileNumberForSmsNotificationsResponse
import com.squareup.protos.client.bizbank.CheckIdentityVerificationStatusRequest
import com.squareup.protos.client.bizbank.CheckIdentityVerificationStatusResponse
import com.squareup.protos.client.bizbank.ConfirmIssueCardRequest
import com.squareup.protos.client.bizbank.ConfirmIssueCardResponse
import com.squareup.protos.client.bizbank.CreateCardCustomizationRequest
import com.squareup.protos.client.bizbank.CreateCardCustomizationResponse
import com.squareup.protos.client.bizbank.DeactivateCardRequest
import com.squareup.protos.client.bizbank.DeactivateCardResponse
import com.squareup.protos.client.bizbank.FinishCardActivationRequest
import com.squareup.protos.client.bizbank.FinishCardActivationResponse
import com.squareup.protos.client.bizbank.GetAllStampsRequest
import com.squareup.protos.client.bizbank.GetAllStampsResponse
import com.squareup.protos.client.bizbank.GetCardActivityRequest
import com.squareup.protos.client.bizbank.GetCardActivityResponse
import com.squareup.protos.client.bizbank.GetCardBillingAddressRequest
import com.squareup.protos.client.bizbank.GetCardBillingAddressResponse
import com.squareup.protos.client.bizbank.GetCustomizationSettingsRequest
import com.squareup.protos.client.bizbank.GetCustomizationSettingsResponse
import com.squareup.protos.client.bizbank.ListCardsRequest
import com.squareup.protos.client.bizbank.ListCardsResponse
import com.squareup.protos.client.bizbank.ProvideFeedbackRequest
import com.squareup.protos.client.bizbank.ProvideFeedbackResponse
import com.squareup.protos.client.bizbank.ProvisionDigitalWalletTokenRequest
import com.squareup.protos.client.bizbank.ProvisionDigitalWalletTokenResponse
import com.squareup.protos.client.bizbank.SetBalanceStatusRequest
import com.squareup.protos.client.bizbank.SetBalanceStatusResponse
import com.squareup.protos.client.bizbank.SetCardBillingAddressRequest
import com.squareup.protos.client.bizbank.SetCardBillingAddressResponse
import com.squareup.protos.client.bizbank.SetPasscodeRequest
import com.squareup.protos.client.bizbank.SetPasscodeResponse
import com.squareup.protos.client.bizbank.SetTransactionCategoryRequest
import com.squareup.protos.client.bizbank.SetTransactionCategoryResponse
import com.squareup.protos.client.bizbank.StartCardActivationRequest
import com.squareup.protos.client.bizbank.StartCardActivationResponse
import com.squareup.protos.client.bizbank.StartIdentityVerificationRequest
import com.squareup.protos.client.bizbank.StartIdentityVerificationResponse
import com.squareup.protos.client.bizbank.StartIssueCardRequest
import com.squareup.protos.client.bizbank.StartIssueCardResponse
import com.squareup.protos.client.bizbank.StartTwoFactorAuthenticationRequest
import com.squareup.protos.client.bizbank.StartTwoFactorAuthenticationResponse
import com.squareup.protos.client.bizbank.ToggleCardFreezeRequest
import com.squareup.protos.client.bizbank.ToggleCardFreezeResponse
import com.squareup.protos.client.bizbank.VerifyCardActivationTokenRequest
import com.squareup.protos.client.bizbank.VerifyCardActivationTokenResponse
import com.squareup.protos.client.bizbank.VerifyTwoFactorAuthenticationRequest
import com.squareup.protos.client.bizbank.VerifyTwoFactorAuthenticationResponse
import com.squareup.protos.client.deposits.GetInstantDepositFeeDetailsRequest
import com.squareup.protos.client.deposits.GetInstantDepositFeeDetailsResponse
import com.squareup.server.AcceptedResponse
import com.squareup.server.StandardResponse
import com.squareup.server.StatusResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

/**
 * Every path begins with a slash, so Retrofit resolves it against the host root of its base URL
 * and drops any path segment the base URL carries. No method returns Call, so Retrofit needs a
 * registered call adapter for the StandardResponse subclasses, StatusResponse and
 * AcceptedResponse, or it fails when it creates the method.
 */
interface BizbankService {
  /**
   * The factory is passed straight to the StandardResponse constructor and is not kept here. The
   * only behaviour this class adds is the success check below.
   */
  class VerifyCardActivationTokenStandardResponse(
    factory: StandardResponse.Factory<VerifyCardActivationTokenResponse>
  ) : StandardResponse<VerifyCardActivationTokenResponse>(factory) {
    /**
     * Only VERIFIED counts as success. Any other constant compares unequal under Kotlin's == and
     * reports false, and so would a null result.
     */
    override fun isSuccessful(response: VerifyCardActivationTokenResponse): Boolean {
      return response.result == VerifyCardActivationTokenResponse.Result.VERIFIED
    }
  }

  /**
   * Returns the nested wrapper above rather than a generic status wrapper, so the caller gets the
   * VERIFIED-only success rule.
   */
  @POST("/1.0/bizbank/verify-card-activation-token")
  fun verifyCardActivationToken(
    @Body request: VerifyCardActivationTokenRequest
  ): VerifyCardActivationTokenStandardResponse

  /**
   * Same pattern as the verify wrapper, but it checks FinishCardActivationResponse.Result.
   */
  class FinishCardActivationStandardResponse(
    factory: StandardResponse.Factory<FinishCardActivationResponse>
  ) : StandardResponse<FinishCardActivationResponse>(factory) {
    /**
     * Every result other than SUCCESS yields false.
     */
    override fun isSuccessful(response: FinishCardActivationResponse): Boolean {
      return response.result == FinishCardActivationResponse.Result.SUCCESS
    }
  }

  @POST("/1.0/bizbank/finish-card-activation")
  fun finishCardActivation(
    @Body request: FinishCardActivationRequest
  ): FinishCardActivationStandardResponse

  /**
   * Same pattern again, this time for SetPasscodeResponse.
   */
  class SetPasscodeStandardResponse(
    factory: StandardResponse.Factory<SetPasscodeResponse>
  ) : StandardResponse<SetPasscodeResponse>(factory) {
    /**
     * A passcode reply with any result except SUCCESS is reported as unsuccessful.
     */
    override fun isSuccessful(response: SetPasscodeResponse): Boolean {
      return response.result == SetPasscodeResponse.Result.SUCCESS
    }
  }

  @POST("/1.0/bizbank/set-passcode")
  fun setPasscode(
    @Body request: SetPasscodeRequest
  ): SetPasscodeStandardResponse

  /**
   * From here on, endpoints return StatusResponse or AcceptedResponse with no success override in
   * this interface. Any result field inside those reply bodies is therefore not checked here and
   * is left to the caller.
   */
  @POST("/1.0/bizbank/list-cards")
  fun listCards(
    @Body request: ListCardsRequest
  ): StatusResponse<ListCardsResponse>

  @POST("/1.0/bizbank/get-card-activity")
  fun getCardActivity(@Body request: GetCardActivityRequest): StatusResponse<GetCardActivityResponse>

  @POST("/1.0/bizbank/toggle-card-freeze")
  fun toggleCardFreeze(@Body request: ToggleCardFreezeRequest): StatusResponse<ToggleCardFreezeResponse>

  @POST("/1.0/bizbank/start-card-activation")
  fun startCardActivation(@Body request: StartCardActivationRequest): StatusResponse<StartCardActivationResponse>

  @POST("/1.0/bizbank/provision-digital-wallet-token")
  fun provisionDigitalWalletToken(@Body request: ProvisionDigitalWalletTokenRequest): StatusResponse<ProvisionDigitalWalletTokenResponse>

  @POST("/1.0/bizbank/set-transaction-category")
  fun setTransactionCategory(@Body request: SetTransactionCategoryRequest): StatusResponse<SetTransactionCategoryResponse>

  /**
   * Unlike the rest of this interface, this path sits under instant-deposits rather than bizbank.
   * Its request and response types come from the client deposits proto package.
   */
  @POST("/1.0/instant-deposits/get-instant-deposit-fee-details")
  fun getInstantDepositFeeDetails(@Body request: GetInstantDepositFeeDetailsRequest): AcceptedResponse<GetInstantDepositFeeDetailsResponse>

  /**
   * Get and set both decode into the same NotificationPreferencesResponse type, so callers can
   * handle either reply with the same code.
   */
  @POST("/1.0/bizbank/get-notification-preferences")
  fun getNotificationPreferences(@Body request: GetNotificationPreferencesRequest): AcceptedResponse<NotificationPreferencesResponse>

  @POST("/1.0/bizbank/set-notification-preferences")
  fun setNotificationPreferences(@Body request: SetNotificationPreferencesRequest): AcceptedResponse<NotificationPreferencesResponse>

  /**
   * Reading the billing address returns AcceptedResponse, while the matching write below returns
   * StatusResponse. The two calls are therefore wrapped differently.
   */
  @POST("/1.0/bizbank/get-card-billing-address")
  fun getCardBillingAddress(@Body request: GetCardBillingAddressRequest): AcceptedResponse<GetCardBillingAddressResponse>

  @POST("/1.0/bizbank/set-card-billing-address")
  fun setCardBillingAddress(@Body request: SetCardBillingAddressRequest): StatusResponse<SetCardBillingAddressResponse>

  @POST("/1.0/bizbank/provide-feedback")
  fun provideFeedback(@Body request: ProvideFeedbackRequest): StatusResponse<ProvideFeedbackResponse>

  @POST("/1.0/bizbank/add-mobile-number-for-sms-notifications")
  fun addMobileNumberForSmsNotifications(@Body request: AddMobileNumberForSmsNotificationsRequest): StatusResponse<AddMobileNumberForSmsNotificationsResponse>

  @POST("/1.0/bizbank/start-issue-card")
  fun startIssueCard(@Body request: StartIssueCardRequest): StatusResponse<StartIssueCardResponse>

  @POST("/1.0/bizbank/confirm-issue-card")
  fun confirmIssueCard(@Body request: ConfirmIssueCardRequest): StatusResponse<ConfirmIssueCardResponse>

  @POST("/1.0/bizbank/get-customization-settings")
  fun getCustomizationSettings(@Body request: GetCustomizationSettingsRequest): StatusResponse<GetCustomizationSettingsResponse>

  @POST("/1.0/bizbank/create-card-customization")
  fun createCardCustomization(@Body request: CreateCardCustomizationRequest): StatusResponse<CreateCardCustomizationResponse>

  @POST("/1.0/bizbank/set-balance-status")
  fun setBalanceStatus(@Body request: SetBalanceStatusRequest): StatusResponse<SetBalanceStatusResponse>

  /**
   * No success override exists for this endpoint in this interface. Any outcome carried in
   * DeactivateCardResponse has to be read by the caller.
   */
  @POST("/1.0/bizbank/deactivate-card")
  fun deactivateCard(@Body request : DeactivateCardRequest): StatusResponse<DeactivateCardResponse>

  @POST("/1.0/bizbank/start-two-factor-authentication")
  fun startTwoFactorAuthentication(@Body request: StartTwoFactorAuthenticationRequest): StatusResponse<StartTwoFactorAuthenticationResponse>

  /**
   * Starting two-factor authentication returns StatusResponse, but verifying it returns
   * AcceptedResponse. The two steps come back in different wrappers.
   */
  @POST("/1.0/bizbank/verify-two-factor-authentication")
  fun verifyTwoFactorAuthentication(@Body request: VerifyTwoFactorAuthenticationRequest): AcceptedResponse<VerifyTwoFactorAuthenticationResponse>

  /**
   * The method names startIdv and checkIdvStatus differ from their paths,
   * start-identity-verification and check-identity-verification-status, so search by path to match
   * them.
   */
  @POST("/1.0/bizbank/start-identity-verification")
  fun startIdv(@Body request: StartIdentityVerificationRequest): AcceptedResponse<StartIdentityVerificationResponse>

  @POST("/1.0/bizbank/check-identity-verification-status")
  fun checkIdvStatus(@Body request: CheckIdentityVerificationStatusRequest): AcceptedResponse<CheckIdentityVerificationStatusResponse>

  /**
   * Like the identity-verification calls above it, this endpoint returns AcceptedResponse.
   */
  @POST("/1.0/bizbank/get-all-stamps")
  fun getAllStamps(@Body request: GetAllStampsRequest): AcceptedResponse<GetAllStampsResponse>
}
