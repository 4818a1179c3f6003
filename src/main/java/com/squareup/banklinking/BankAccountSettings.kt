/*
 * Declares a scoped bank account settings service where each operation returns a Single of the
 * accumulated State and state() streams it as an Observable. State is an immutable data class
 * holding the latest load result, the pending and active accounts, a separate status enum for each
 * operation and an optional failure message. Its helper methods turn these fields into view
 * decisions, always preferring the pending account over the active one.
 */
package com.squareup.banklinking

import androidx.annotation.CheckResult
import com.squareup.protos.client.bankaccount.BankAccount
import com.squareup.protos.client.bankaccount.BankAccountDetails
import com.squareup.protos.client.bankaccount.BankAccountVerificationState
import com.squareup.receiving.FailureMessage
import io.reactivex.Observable
import io.reactivex.Single
import shadow.mortar.Scoped

interface BankAccountSettings : Scoped {

  /**
   * Streams changes to the overall state of the bank account settings.
   */
  @CheckResult
  fun state(): Observable<State>

  /**
   * Refreshes the current version of the bank account settings.
   */
  @CheckResult
  fun refresh(): Single<State>

  @CheckResult
  fun checkPassword(password: String): Single<State>

  @CheckResult
  fun confirmBankAccount(confirmationToken: String): Single<State>

  /**
   * Links a bank account with the given [BankAccountDetails].
   */
  @CheckResult
  fun linkBankAccount(bankAccountDetails: BankAccountDetails, isOnboarding: Boolean, idempotenceKey: String? = null): Single<State>

  @CheckResult
  fun cancelVerification(): Single<State>

  @CheckResult
  fun resendVerificationEmail(): Single<State>

  fun resetRequestState()

  /**
   * Unlike the other operations, this emits a DirectDebitInfo rather than State, so it can report
   * failure as a DirectDebitInfoFailure value carrying a title and message.
   */
  @CheckResult
  fun getDirectDebitInfo(sortCode: String): Single<DirectDebitInfo>

  sealed class DirectDebitInfo {
    data class DirectDebitInfoSuccess(
      val idempotenceKey: String,
      val name: String,
      val email: String,
      val organization: String,
      val address: String,
      val reference: String
    ) : DirectDebitInfo()

    data class DirectDebitInfoFailure(
      val title: String,
      val message: String
    ) : DirectDebitInfo()
  }

  enum class LatestBankAccountState {
    LOADING,
    HAS_BANK_ACCOUNT,
    NO_BANK_ACCOUNT,
    COULD_NOT_LOAD,
  }

  enum class CheckPasswordState {
    INITIAL, IN_PROGRESS, SUCCESS, FAILURE
  }

  enum class LinkBankAccountState {
    INITIAL, IN_PROGRESS, SUCCESS, WARNING, FAILURE
  }

  enum class CancelVerificationState {
    INITIAL, FAILURE
  }

  enum class ResendEmailState {
    INITIAL, SUCCESS, FAILURE
  }

  enum class ConfirmBankAccountState {
    INITIAL, FAILURE
  }

  /**
   * The accumulated state of the bank account settings.
   */
  data class State(
    @JvmField val latestBankAccountState: LatestBankAccountState = LatestBankAccountState.LOADING,
    @JvmField val password: String? = null,
    @JvmField val requiresPassword: Boolean = false,
    @JvmField val activeBankAccount: BankAccount? = null,
    @JvmField val pendingBankAccount: BankAccount? = null,
    @JvmField val checkPasswordState: CheckPasswordState = CheckPasswordState.INITIAL,
    @JvmField val linkBankAccountState: LinkBankAccountState = LinkBankAccountState.INITIAL,
    @JvmField val cancelVerificationState: CancelVerificationState = CancelVerificationState.INITIAL,
    @JvmField val resendEmailState: ResendEmailState = ResendEmailState.INITIAL,
    @JvmField val confirmBankAccountState: ConfirmBankAccountState = ConfirmBankAccountState.INITIAL,
    @JvmField val failureMessage: FailureMessage? = null
  ) {

    /**
     * True once a load has finished either way, so LOADING and COULD_NOT_LOAD both give false even
     * when an account field is set.
     */
    val isSuccessful: Boolean
      get() = latestBankAccountState == LatestBankAccountState.NO_BANK_ACCOUNT ||
        latestBankAccountState == LatestBankAccountState.HAS_BANK_ACCOUNT

    /**
     * Returns associated [BankAccount] for the current [State]. The
     * field might be `null`
     */
    fun bankAccount(): BankAccount? {
      // The pending account wins: if the pending account is AWAITING_EMAIL_CONFIRMATION and an
      // active account also exists, verificationState, canBeCanceled and canResendEmail all judge
      // the pending one.
      return pendingBankAccount ?: activeBankAccount
    }

    fun showLinkBankAccount(): Boolean {
      // A NO_BANK_ACCOUNT result still hides the link flow while requiresPassword is true.
      return latestBankAccountState == LatestBankAccountState.NO_BANK_ACCOUNT && !requiresPassword
    }

    fun hasBankAccount(): Boolean {
      return latestBankAccountState == LatestBankAccountState.HAS_BANK_ACCOUNT
    }

    /**
     * Return the associated verification state. Could possibly be null.
     */
    fun verificationState(): BankAccountVerificationState? {
      // Null both when neither account is present and when the chosen account has no
      // verification_state.
      return bankAccount()?.verification_state
    }

    /**
     * Returns true if the [BankAccount] is eligible for canceling.
     */
    fun canBeCanceled(): Boolean {
      // The elvis fallback turns a missing account into false rather than null, and only the three
      // awaiting or in-progress states qualify.
      return bankAccount()?.let {
        it.verification_state == BankAccountVerificationState.AWAITING_DEBIT_AUTHORIZATION ||
          it.verification_state == BankAccountVerificationState.AWAITING_EMAIL_CONFIRMATION ||
          it.verification_state == BankAccountVerificationState.VERIFICATION_IN_PROGRESS
      } ?: false
    }

    /**
     * Returns true if the [BankAccount] is eligible for resend email.
     */
    fun canResendEmail(): Boolean {
      // Comparing the nullable result to the enum yields false, not null, when there is no
      // account.
      return bankAccount()?.verification_state == BankAccountVerificationState.AWAITING_EMAIL_CONFIRMATION
    }
  }
}
