/*
 * Builds loyalty service requests from app-side values and returns each reply as a Single of
 * SuccessOrFailure, so callers handle one result shape. Point accrual goes through one private
 * request builder that both public accumulate methods share. Those methods then turn the outcome
 * into either ShowRewardProgress or ShowAllDone and log it to LoyaltyAnalytics. Manual point
 * adjustments attach the signed-in employee as creator details, plus a reason taken from the
 * nested AdjustPointsReason hierarchy. The companion holds pure helpers that read status
 * responses, count rewards and upgrade an event to an enrolled one, and no mutable state is kept
 * between calls.
 */
package com.squareup.loyalty

import com.squareup.loyalty.AccumulateLoyaltyStatusResult.ShowAllDone
import com.squareup.loyalty.AccumulateLoyaltyStatusResult.ShowRewardProgress
import com.squareup.loyalty.MaybeLoyaltyEvent.LoyaltyEvent
import com.squareup.permissions.EmployeeManagement
import com.squareup.protos.client.CreatorDetails
import com.squareup.protos.client.Employee
import com.squareup.protos.client.bills.Tender.Type.CARD
import com.squareup.protos.client.loyalty.AccumulateLoyaltyStatusRequest
import com.squareup.protos.client.loyalty.AccumulateLoyaltyStatusResponse
import com.squareup.protos.client.loyalty.AccumulateLoyaltyStatusResponse.AccumulationError.ACCUMULATION_ERROR_INVALID_PHONE
import com.squareup.protos.client.loyalty.AdjustPunchesRequest
import com.squareup.protos.client.loyalty.AdjustPunchesRequest.ManualDecrementReason
import com.squareup.protos.client.loyalty.AdjustPunchesRequest.ManualDecrementReason.POINTS_ACCIDENTALLY_AWARDED
import com.squareup.protos.client.loyalty.AdjustPunchesRequest.ManualDecrementReason.SUSPICIOUS_ACTIVITY
import com.squareup.protos.client.loyalty.AdjustPunchesRequest.ManualDecrementReason.TRANSACTION_REFUNDED
import com.squareup.protos.client.loyalty.AdjustPunchesRequest.ManualIncrementReason
import com.squareup.protos.client.loyalty.AdjustPunchesRequest.ManualIncrementReason.COMPLIMENTARY_POINTS
import com.squareup.protos.client.loyalty.AdjustPunchesRequest.ManualIncrementReason.MISSED_POINTS_IN_TRANSACTION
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
import com.squareup.protos.client.loyalty.GetLoyaltyReportRequest
import com.squareup.protos.client.loyalty.GetLoyaltyReportResponse
import com.squareup.protos.client.loyalty.GetLoyaltyStatusForContactRequest
import com.squareup.protos.client.loyalty.GetLoyaltyStatusForContactResponse
import com.squareup.protos.client.loyalty.LoyaltyAccountMapping
import com.squareup.protos.client.loyalty.LoyaltyCustomerIdentifier
import com.squareup.protos.client.loyalty.LoyaltyOptions
import com.squareup.protos.client.loyalty.LoyaltyOptions.LoyaltyAccountMappingOptions
import com.squareup.protos.client.loyalty.LoyaltyOptions.LoyaltyAccountOptions
import com.squareup.protos.client.loyalty.LoyaltyStatus
import com.squareup.protos.client.loyalty.LoyaltyTermsOfService
import com.squareup.protos.client.loyalty.RedeemPointsRequest
import com.squareup.protos.client.loyalty.RedeemPointsResponse
import com.squareup.protos.client.loyalty.ReturnRewardRequest
import com.squareup.protos.client.loyalty.ReturnRewardResponse
import com.squareup.protos.client.loyalty.TransferLoyaltyAccountRequest
import com.squareup.protos.client.loyalty.TransferLoyaltyAccountResponse
import com.squareup.protos.client.loyalty.UpdateLoyaltyAccountMappingRequest
import com.squareup.protos.client.loyalty.UpdateLoyaltyAccountMappingResponse
import com.squareup.protos.client.loyalty.VoidCouponsRequest
import com.squareup.protos.client.loyalty.VoidCouponsResponse
import com.squareup.protos.client.rolodex.Contact
import com.squareup.protos.common.time.DateTimeInterval
import com.squareup.receiving.ReceivedResponse
import com.squareup.receiving.StandardReceiver.Companion.rejectIfNot
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.HandleSuccess
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.ShowFailure
import com.squareup.server.account.protos.RewardTier
import com.squareup.server.loyalty.LoyaltyService
import com.squareup.thread.Main
import com.squareup.util.isBlank
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.Single.just
import java.util.UUID
import java.util.concurrent.TimeUnit.SECONDS
import javax.inject.Inject

/**
 * The injected mainScheduler is used only to run the two-second accumulation timeout; every other
 * call is returned without any scheduler applied here.
 */
class LoyaltyServiceHelper @Inject constructor(
  private val loyalty: LoyaltyService,
  @Main private val mainScheduler: Scheduler,
  private val employeeManagement: EmployeeManagement,
  private val loyaltyAnalytics: LoyaltyAnalytics
) {

  companion object {

    /**
     * Reads the balance of the first loyalty status only, and yields null when the response, the
     * status list, its first entry or that entry's status is missing.
     */
    @JvmStatic
    fun getPointsFromGetLoyaltyStatus(response: GetLoyaltyStatusForContactResponse?): Int? =
      response?.loyalty_status?.firstOrNull()?.status?.balance

    /**
     * Both conditions must hold: the account has at least one mapping and the status list is
     * non-empty. The second clause can read response directly because the first clause is only
     * true when response is non-null.
     */
    @JvmStatic
    fun hasLoyaltyAccount(response: GetLoyaltyStatusForContactResponse?): Boolean =
      response?.loyalty_account?.mappings?.isNotEmpty() == true &&
          response.loyalty_status?.isNotEmpty() == true

    /**
     * The tiers list must not be empty, because the single-tier branch reads tiers[0] and throws
     * on an empty list.
     */
    @JvmStatic
    fun getAvailableRewards(
      points: Int,
      tiers: List<RewardTier>
    ): Int {
      // With several tiers, the result is the number of tier thresholds the balance reaches, so
      // 120 points against tiers of 50, 100 and 200 gives 2. With one tier, it is how many times
      // the balance covers the tier by integer division, so 25 points against a tier of 10 gives
      // 2.
      return if (tiers.size > 1) {
        tiers.count { points >= it.points }
      } else {
        (points / tiers[0].points).toInt()
      }
    }

    /**
     * Copies the ids, tender type, cart and unit token from the enrollable event and marks it
     * enrolled with the server's punch status. It counts as newly enrolled when is_first_star is
     * set, and as linking a new card only for card tenders that were not a first star.
     */
    @JvmStatic
    fun convertEnrollableToEnrolled(
      loyaltyEvent: LoyaltyEvent,
      response: AccumulateLoyaltyStatusResponse
    ) = MaybeLoyaltyEvent.createLoyaltyEventFromLoyaltyStatus(
        loyaltyEvent.tenderIdPair, loyaltyEvent.billIdPair,
        loyaltyEvent.tenderType,
        loyaltyEvent.cart,
        isEnrolled = true,
        punchStatus = response.loyalty_status,
        eventContext = LoyaltyEvent.EventContext.ACCUMULATE_LOYALTY_STATUS_RESPONSE,
        unitToken = loyaltyEvent.unitToken,
        isNewlyEnrolled = response.is_first_star,
        didLinkNewCardToExistingLoyalty = loyaltyEvent.tenderType == CARD &&
            !response.is_first_star
    )
  }

  /**
   * Sends the signed difference as the adjustment, so a balance going from 8 to 5 sends -3 and one
   * going from 5 to 8 sends 3.
   */
  fun adjustPunches(
    customerId: LoyaltyCustomerIdentifier,
    balanceBeforeAdjustment: Int,
    newBalance: Int,
    reason: AdjustPointsReason
  ): Single<SuccessOrFailure<AdjustPunchesResponse>> {
    val requestBuilder = AdjustPunchesRequest.Builder().apply {
      creator_details(generateCreatorDetails())
      customer_identifier(customerId)
      adjustment(newBalance - balanceBeforeAdjustment)

      // The current star count is the balance before adjustment, never negative.
      current_stars(balanceBeforeAdjustment.toLong().coerceAtLeast(0))
          .balance_before_adjustment(balanceBeforeAdjustment)
        .maybeAddReasonCode(reason)
    }

    // The request is built once at call time; creator details are null when no employee token is
    // set, and the reason fills exactly one of the increment or decrement fields.
    return loyalty.adjustPunches(requestBuilder.build())
        .successOrFailure()
  }

  /**
   * enroll_intent is sent as the inverse of isEnrolled, so the enrolling path asks to enroll and
   * the enrolled path does not. The phone check runs while the request is built, so a missing
   * phone throws from this call itself rather than as an error inside the returned Single.
   */
  private fun accumulateLoyalty(
    loyaltyEvent: LoyaltyEvent,
    isEnrolled: Boolean,
    phoneNumber: String? = null,
    phoneId: String? = null,
    reasonForPointAccrual: LoyaltyStatus.ReasonForPointAccrual?,
    newlyAcceptedTos: LoyaltyTermsOfService? = null
  ): Single<SuccessOrFailure<AccumulateLoyaltyStatusResponse>> {
    val request = AccumulateLoyaltyStatusRequest.Builder()
        .tender_id_pair(loyaltyEvent.tenderIdPair)
        .bill_id_pair(loyaltyEvent.billIdPair)
        .tender_type(loyaltyEvent.tenderType)
        .cart(loyaltyEvent.cart)
        .reason_for_point_accrual(reasonForPointAccrual)
        .apply {
          if (newlyAcceptedTos != null) {
            newly_accepted_tos(newlyAcceptedTos)
          }
          enroll_intent(!isEnrolled)

          // A raw phone number wins over a phone token when both are given; with neither, the
          // request cannot be built.
          if (phoneNumber != null) {
            phone_number(phoneNumber)
          } else if (phoneId != null) {
            phone_number_token(phoneId)
          } else {
            throw IllegalStateException("A phoneNumber or phoneId is needed for enrollment.")
          }
        }
        .build()

    // On timeout the Single still succeeds, emitting ShowFailure with NetworkError, so callers see
    // a slow server through the same failure path as a rejected request, not through onError.
    return loyalty.accumulateLoyaltyStatus(request)
        .successOrFailure()
        // Without a response in time, report a network error.
        .timeout(2L, SECONDS, mainScheduler, just(ShowFailure(ReceivedResponse.Error.NetworkError)))
  }

  /**
   * Enrolls the customer while accruing points, passing the entered number and the phone token so
   * that the number is used whenever it is present.
   */
  fun accumulateLoyaltyWhenEnrolling(
    loyaltyEvent: LoyaltyEvent,
    enteredLoyaltyPhoneNumber: String?,
    loyaltyPhoneId: String?,
    reasonForPointAccrual: LoyaltyStatus.ReasonForPointAccrual?,
    newlyAcceptedTos: LoyaltyTermsOfService
  ): Single<AccumulateLoyaltyStatusResult> {
    return accumulateLoyalty(
        loyaltyEvent = loyaltyEvent,
        isEnrolled = false,
        phoneNumber = enteredLoyaltyPhoneNumber,
        phoneId = loyaltyPhoneId,
        newlyAcceptedTos = newlyAcceptedTos,
        reasonForPointAccrual = reasonForPointAccrual
    )
        .map { successOrFailure ->
          successOrFailure.rejectIfNot {
            // A reply that arrives but whose status is not successful is screened here by the
            // status.success check, so the mapping below can treat it like any other non-success
            // result.
            it.status.success
          }
        }
        .map { successOrFailure ->
          when {
            // Any non-success result, including the timeout fallback, ends in ShowAllDone with the
            // original un-enrolled event; only a real success is converted to an enrolled event
            // for the progress screen.
            successOrFailure !is HandleSuccess ||
                // An invalid phone number is handled like a failure.
                successOrFailure.response.error ==
                ACCUMULATION_ERROR_INVALID_PHONE -> {
              ShowAllDone(loyaltyEvent)
            }
            else -> {
              val loyaltyEventEnrolled = convertEnrollableToEnrolled(
                  loyaltyEvent,
                  successOrFailure.response
              )
              ShowRewardProgress(loyaltyEventEnrolled, successOrFailure.response)
            }
          }
        }
        .doOnSuccess { logLoyaltyResult(it) }
  }

  /**
   * Uses the event's phone token as the only identifier, so an event with a null phoneToken makes
   * accumulateLoyalty throw. The reason computed earlier on the event is sent as the accrual
   * reason.
   */
  fun accumulateLoyaltyWhenAlreadyEnrolled(
    loyaltyEvent: LoyaltyEvent
  ): Single<AccumulateLoyaltyStatusResult> {
    return accumulateLoyalty(
        loyaltyEvent = loyaltyEvent,
        isEnrolled = true,
        phoneId = loyaltyEvent.phoneToken,
        reasonForPointAccrual = loyaltyEvent.earlyComputedReason
    )
        .map {
          // The event is passed on unchanged here, since it is already enrolled, and every
          // non-success result, including a timeout, maps to ShowAllDone.
          when (it) {
            is HandleSuccess -> ShowRewardProgress(loyaltyEvent, it.response)
            else -> ShowAllDone(loyaltyEvent)
          }
        }
        .doOnSuccess { logLoyaltyResult(it) }
  }

  fun redeemPoints(
    couponDefinitionToken: String,
    phoneToken: String,
    returnCouponToken: String? = null
  ): Single<SuccessOrFailure<RedeemPointsResponse>> {
    // Each call generates a fresh random idempotence token, so two separate calls are sent as two
    // distinct redemptions.
    return loyalty.redeemPoints(RedeemPointsRequest.Builder()
        .idempotence_token(UUID.randomUUID().toString())
        .coupon_definition_token(couponDefinitionToken)
        .phone_token(phoneToken)
        .return_coupon_token(returnCouponToken)
        .build())
        .successOrFailure()
  }

  fun returnReward(couponToken: String): Single<SuccessOrFailure<ReturnRewardResponse>> {
    return loyalty.returnReward(ReturnRewardRequest.Builder().coupon_token(couponToken).build())
        .successOrFailure()
  }

  /**
   * The generated overloads let Java callers omit trailing defaults: by default active mappings,
   * the contact and the raw phone are included and no contact is force-created.
   */
  @JvmOverloads
  fun batchGetLoyaltyAccounts(
    loyaltyAccountTokens: List<String>,
    includeActiveMappings: Boolean = true,
    includeContact: Boolean = true,
    forceContactCreation: Boolean = false,
    includeRawPhoneNumber: Boolean = true
  ): Single<SuccessOrFailure<BatchGetLoyaltyAccountsResponse>> {
    val accountOptions =
      LoyaltyAccountOptions.Builder()
          .include_active_mappings(includeActiveMappings)
          .include_contact(includeContact)
          .force_contact_creation(forceContactCreation)
          .build()

    val mappingOptions =
      LoyaltyAccountMappingOptions.Builder().include_raw_phone(includeRawPhoneNumber).build()

    val loyaltyOptions =
      LoyaltyOptions.Builder()
          .loyalty_account_options(accountOptions)
          .loyalty_account_mapping_options(mappingOptions)
          .build()

    val request =
      BatchGetLoyaltyAccountsRequest.Builder()
          .loyalty_account_tokens(loyaltyAccountTokens)
          .options(loyaltyOptions)
          .build()

    return loyalty.batchGetLoyaltyAccounts(request)
        .successOrFailure()
  }

  fun getLoyaltyAccountFromMapping(
    rawPhoneNumber: String
  ): Single<SuccessOrFailure<GetLoyaltyAccountFromMappingResponse>> {
    // Looks the account up by a phone-type mapping built from the raw number, and asks for the
    // contact to be included in the reply.
    val request = GetLoyaltyAccountFromMappingRequest.Builder()
        .loyalty_account_mapping(
          LoyaltyAccountMapping.Builder().raw_id(rawPhoneNumber)
            .type(LoyaltyAccountMapping.Type.TYPE_PHONE)
            .build()
        )
        .options(
          LoyaltyOptions.Builder().loyalty_account_options(
            LoyaltyAccountOptions.Builder().include_contact(true).build()
          ).build()
        )
        .build()
    return loyalty.getLoyaltyAccountFromMapping(request)
        .successOrFailure()
  }

  fun deleteLoyaltyAccount(
    loyaltyAccountToken: String
  ): Single<SuccessOrFailure<DeleteLoyaltyAccountResponse>> {
    val request =
      DeleteLoyaltyAccountRequest.Builder().loyalty_account_token(loyaltyAccountToken).build()
    return loyalty.deleteLoyaltyAccount(request)
        .successOrFailure()
  }

  fun updateLoyaltyAccountMappings(
    loyaltyAccountMappingToken: String,
    loyaltyAccountMapping: LoyaltyAccountMapping
  ): Single<SuccessOrFailure<UpdateLoyaltyAccountMappingResponse>> {
    val request = UpdateLoyaltyAccountMappingRequest.Builder()
        .loyalty_account_mapping_token(loyaltyAccountMappingToken)
        .data(loyaltyAccountMapping)
        .build()

    return loyalty.updateLoyaltyAccountMapping(request)
        .successOrFailure()
        .map { successOrFailure ->
          successOrFailure.rejectIfNot {
            // Passes when there are no conflicting contacts, or when the first conflicting contact
            // carries a non-blank token; only the first conflict is inspected.
            it.conflicting_contacts.isEmpty() ||
                !it.conflicting_contacts[0].contact_token.isNullOrBlank()
          }
        }
  }

  fun createLoyaltyAccount(
    loyaltyAccountMapping: LoyaltyAccountMapping,
    contactToken: String
  ): Single<SuccessOrFailure<CreateLoyaltyAccountResponse>> {
    val request =
      CreateLoyaltyAccountRequest.Builder()
          .loyalty_account_mapping(loyaltyAccountMapping)
          .contact_token(contactToken)
          .build()

    return loyalty.createLoyaltyAccount(request)
        .successOrFailure()
        .map { successOrFailure ->
          successOrFailure.rejectIfNot {
            // Same acceptance rule as in updateLoyaltyAccountMappings: an empty conflict list, or
            // a first conflict whose contact token is not blank.
            it.conflicting_contacts.isEmpty() ||
                !it.conflicting_contacts[0].contact_token.isNullOrBlank()
          }
        }
  }

  fun getLoyaltyStatusForContact(contact: Contact): Single<LoyaltyStatusResponse> {
    // Delegates to the token-based lookup and converts its SuccessOrFailure with toPointsResponse.
    return getLoyaltyStatusForContactToken(contact.contact_token)
      .map { it.toPointsResponse() }
  }

  fun getLoyaltyStatusForContactToken(
    contact_token: String
  ): Single<SuccessOrFailure<GetLoyaltyStatusForContactResponse>> {
    val request = GetLoyaltyStatusForContactRequest.Builder()
        .contact_token(contact_token)
        .build()

    return loyalty.getLoyaltyStatusForContact(request)
        .successOrFailure()
  }

  fun voidCoupons(
    couponTokens: List<String>
  ): Single<SuccessOrFailure<VoidCouponsResponse>> {
    val request = VoidCouponsRequest.Builder()
        .coupon_tokens(couponTokens)
        .build()

    return loyalty.voidCoupons(request)
        .successOrFailure()
  }

  fun getExpiringPoints(
    loyaltyAccountToken: String
  ): Single<SuccessOrFailure<GetExpiringPointsStatusResponse>> {
    val request = GetExpiringPointsStatusRequest.Builder()
        .loyalty_account_token(loyaltyAccountToken)
        .build()

    return loyalty.getExpiringPoints(request)
        .successOrFailure()
  }

  fun transferLoyaltyAccount(
    loyaltyAccountToken: String,
    toContactToken: String
  ): Single<SuccessOrFailure<TransferLoyaltyAccountResponse>> {
    val request = TransferLoyaltyAccountRequest.Builder()
      .loyalty_account_token(loyaltyAccountToken)
      .to_contact_token(toContactToken)
      .build()

    return loyalty.transferLoyaltyAccount(request)
      .successOrFailure()
  }

  fun getLoyaltyReport(range: DateTimeInterval):
      Single<SuccessOrFailure<GetLoyaltyReportResponse>> {
    // The request carries only the date range; the report itself is built by the server.
    val request = GetLoyaltyReportRequest.Builder().dateRange(range).build()
    return loyalty.getLoyaltyReport(request).successOrFailure()
  }

  /**
   * ShowAllDone is logged as an enroll-submit timeout whatever produced it, whether a timeout, a
   * failed request or an invalid phone, and ShowRewardProgress is logged as a success.
   */
  private fun logLoyaltyResult(result: AccumulateLoyaltyStatusResult) {
    when (result) {
      is ShowAllDone -> loyaltyAnalytics.logActionEnrollSubmitTimeout(result.loyaltyEvent)
      is ShowRewardProgress -> loyaltyAnalytics.logActionEnrollSubmitSuccess(result.loyaltyEvent)
    }
  }

  /**
   * Each reason wraps one proto enum constant, and toProtoId returns that constant's numeric
   * value. The two sealed branches let maybeAddReasonCode pick the matching request field without
   * an else case.
   */
  sealed class AdjustPointsReason {
    sealed class IncrementPointsReason(val proto: ManualIncrementReason) : AdjustPointsReason() {
      override fun toProtoId(): Int = proto.value

      object ComplimentaryPoints : IncrementPointsReason(COMPLIMENTARY_POINTS)
      object MissedPointsInTransaction : IncrementPointsReason(MISSED_POINTS_IN_TRANSACTION)
    }

    sealed class DecrementPointsReason(val proto: ManualDecrementReason) : AdjustPointsReason() {
      override fun toProtoId(): Int = proto.value

      object PointsAccidentallyAwarded : DecrementPointsReason(POINTS_ACCIDENTALLY_AWARDED)
      object TransactionRefunded : DecrementPointsReason(TRANSACTION_REFUNDED)
      object SuspiciousActivity : DecrementPointsReason(SUSPICIOUS_ACTIVITY)
    }

    abstract fun toProtoId(): Int
  }

  /**
   * The when covers both sealed branches, so exactly one of increment_reason and decrement_reason
   * is set and the builder is returned for further chaining.
   */
  private fun AdjustPunchesRequest.Builder.maybeAddReasonCode(reason: AdjustPointsReason) =
    when (reason) {
      is AdjustPointsReason.IncrementPointsReason -> {
        increment_reason(reason.proto)
      }
      is AdjustPointsReason.DecrementPointsReason -> {
        decrement_reason(reason.proto)
      }
    }

  /**
   * If information is available for the current signed in employee then create a
   * creator_details instance otherwise return null.
   */
  private fun generateCreatorDetails(): CreatorDetails? {
    // The token is read again below after this check, so creator details are only built from a
    // token that isBlank accepted as non-blank.
    if (isBlank(employeeManagement.currentEmployeeToken)) {
      return null
    }

    val employee = Employee.Builder()
      .employee_token(employeeManagement.currentEmployeeToken)
      .build()

    return CreatorDetails.Builder()
      .employee(employee)
      .build()
  }
}
