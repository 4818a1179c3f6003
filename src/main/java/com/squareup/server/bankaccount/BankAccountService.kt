/*
 * Declares the bank-account and direct-debit HTTP endpoints as a Retrofit interface: each method
 * POSTs its request message as the body to a fixed path and returns a response wrapper. The
 * wrapper type chosen for each method decides how a reply counts as successful. The two nested
 * StandardResponse subclasses read a success flag or an error field from the decoded body, while
 * the other methods use the shared StatusResponse or AcceptedResponse wrappers.
 */
package com.squareup.server.bankaccount

import com.squareup.protos.client.bankaccount.CancelVerificationRequest
import com.squareup.protos.client.bankaccount.CancelVerificationResponse
import com.squareup.protos.client.bankaccount.ConfirmBankAccountRequest
import com.squareup.protos.client.bankaccount.ConfirmBankAccountResponse
import com.squareup.protos.client.bankaccount.GetBankAccountsRequest
import com.squareup.protos.client.bankaccount.GetBankAccountsResponse
import com.squareup.protos.client.bankaccount.GetLatestBankAccountRequest
import com.squareup.protos.client.bankaccount.GetLatestBankAccountResponse
import com.squareup.protos.client.bankaccount.LinkBankAccountRequest
import com.squareup.protos.client.bankaccount.LinkBankAccountResponse
import com.squareup.protos.client.bankaccount.ResendVerificationEmailRequest
import com.squareup.protos.client.bankaccount.ResendVerificationEmailResponse
import com.squareup.protos.deposits.GetDirectDebitInfoRequest
import com.squareup.protos.deposits.GetDirectDebitInfoResponse
import com.squareup.server.AcceptedResponse
import com.squareup.server.StandardResponse
import com.squareup.server.StatusResponse

import kotlin.NotImplementedError

import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

interface BankAccountService {
  @POST("/1.0/bank-account/confirm")
  fun confirmBankAccount(
    @Body request: ConfirmBankAccountRequest
  ): StatusResponse<ConfirmBankAccountResponse>

  /**
   * Returns BankAccountStandardResponse, so CancelVerificationResponse must stay one of the types
   * its isSuccessful handles.
   */
  @POST("/1.0/bank-account/cancel-verification")
  fun cancelVerification(
    @Body request: CancelVerificationRequest
  ): BankAccountStandardResponse<CancelVerificationResponse>

  /**
   * Get a list of all bank accounts associated with a merchant's account.
   */
  @POST("/1.0/bank-account/get-bank-accounts")
  fun getBankAccounts(
    @Body request: GetBankAccountsRequest
  ): AcceptedResponse<GetBankAccountsResponse>

  /**
   * Get the most recent bank account associated with the merchant.
   */
  @POST("/1.0/bank-account/get-latest-bank-account")
  fun getLatestBankAccount(
    @Body request: GetLatestBankAccountRequest
  ): BankAccountStandardResponse<GetLatestBankAccountResponse>

  /**
   * Link a user's bank account.
   */
  @POST("/1.0/bank-account/link-bank-account")
  fun linkBankAccount(
    @Body request: LinkBankAccountRequest
  ): BankAccountStandardResponse<LinkBankAccountResponse>

  /**
   * Re-send the verification email for the unverified bank account.
   */
  @POST("/1.0/bank-account/resend-verification-email")
  fun resendVerificationEmail(
    @Body request: ResendVerificationEmailRequest
  ): AcceptedResponse<ResendVerificationEmailResponse>

  /**
   * Unlike the other endpoints here, this one sits under the /api/v2 prefix rather than /1.0, and
   * its result is judged by GetDirectDebitInfoStandardResponse.
   */
  @POST("/api/v2/bank-accounts/direct-debit-info")
  fun getDirectDebitInfo(
    @Body request: GetDirectDebitInfoRequest
  ): GetDirectDebitInfoStandardResponse

  /**
   * Shared wrapper for the three bank-account responses that carry a boolean success field;
   * because T is only bounded by Any, isSuccessful has to check the runtime type to reach that
   * field.
   */
  class BankAccountStandardResponse<T : Any>(factory: Factory<T>) : StandardResponse<T>(factory) {
    override fun isSuccessful(response: T): Boolean {
      // Any other response type reaching this wrapper throws NotImplementedError, so a new
      // endpoint declared with BankAccountStandardResponse needs its own branch here.
      return when (response) {
        is GetLatestBankAccountResponse -> response.success
        is LinkBankAccountResponse -> response.success
        is CancelVerificationResponse -> response.success
        else -> throw NotImplementedError("Missing implementation for $response")
      }
    }
  }

  class GetDirectDebitInfoStandardResponse(
    factory: StandardResponse.Factory<GetDirectDebitInfoResponse>
  ) :
    StandardResponse<GetDirectDebitInfoResponse>(factory) {
    /**
     * A reply counts as successful exactly when its error field is null; any non-null error marks
     * failure whatever the other fields hold.
     */
    override fun isSuccessful(response: GetDirectDebitInfoResponse) = response.error == null
  }
}
