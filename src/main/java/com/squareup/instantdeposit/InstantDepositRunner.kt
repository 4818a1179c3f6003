/*
 * Defines the contract for checking whether an instant deposit is possible and for sending one,
 * with progress reported as immutable Snapshot values. A Snapshot's state says which server
 * response it holds. Its accessors read getBalanceSummaryResponse or createTransferResponse with
 * non-null assertions, so a caller should check the state before calling them. NOT_SUPPORTED is an
 * implementation that delegates every method to the object built by
 * allMethodsThrowUnsupportedOperation.
 */
package com.squareup.instantdeposit

import androidx.annotation.CheckResult
import com.squareup.protos.client.bankaccount.BankAccount
import com.squareup.protos.client.bizbank.CardActivityEvent
import com.squareup.protos.client.deposits.BalanceActivityType
import com.squareup.protos.client.deposits.CardInfo
import com.squareup.protos.client.deposits.EligibilityDetails
import com.squareup.protos.client.deposits.GetBalanceSummaryResponse
import com.squareup.protos.client.deposits.InstantDepositDetails
import com.squareup.protos.client.instantdeposits.EligibilityBlocker
import com.squareup.protos.common.Money
import com.squareup.protos.deposits.CreateTransferResponse
import com.squareup.util.allMethodsThrowUnsupportedOperation
import io.reactivex.Observable
import io.reactivex.Single

interface InstantDepositRunner {
  @CheckResult fun snapshot(): Observable<Snapshot>
  @CheckResult fun checkIfEligibleForInstantDeposit(includeRecentActivity: Boolean): Single<Snapshot>
  fun setIsConfirmingInstantTransfer()

  /**
   * Sends an instant transfer.
   */
  @CheckResult fun sendInstantDeposit(): Single<Snapshot>

  @CheckResult fun onInstantDepositMade(): Observable<Unit>

  fun instantDepositHint(snapshot: Snapshot): CharSequence

  enum class InstantDepositState {
    LOADING,
    CAN_MAKE_DEPOSIT,
    NOT_ELIGIBLE,
    DEPOSIT_SUCCEEDED,
    DEPOSIT_FAILED,
    SERVER_CALL_FAILED
  }

  /**
   * Every field has a default, so Snapshot() is a LOADING snapshot with no responses and no
   * confirmation in progress. Later snapshots are derived from it with copy().
   */
  data class Snapshot(
    @JvmField val state: InstantDepositState = InstantDepositState.LOADING,
    @JvmField val getBalanceSummaryResponse: GetBalanceSummaryResponse? = null,
    @JvmField val createTransferResponse: CreateTransferResponse? = null,
    @JvmField val isConfirmingInstantTransfer: Boolean = false
  ) {
    /**
     * This is the maximum allowed amount, not a chosen amount. It throws if no balance summary has
     * been loaded.
     */
    fun depositAmount(): Money = instantDepositDetails().max_deposit_amount

    fun balance(): Money = getBalanceSummaryResponse!!.balance

    fun linkedCard(): CardInfo? = getBalanceSummaryResponse!!.linked_card

    fun linkedBankAccount(): BankAccount? = getBalanceSummaryResponse!!.linked_bank_account

    fun allowPartialDeposit(): Boolean = getBalanceSummaryResponse!!.allow_partial_deposit

    /**
     * This is true only when a DEBIT_CARD_PAY_IN eligibility entry exists, its blocker is
     * accepted, and it has both a min_amount and a max_amount. If any one of these is missing, the
     * result is false.
     */
    fun allowAddMoney(): Boolean {
      val paymentDetails = debitCardPayInEligibility()
      return paymentDetails != null &&
        isAllowedBlockerForAddMoney(paymentDetails.blocker) &&
        paymentDetails.min_amount != null &&
        paymentDetails.max_amount != null
    }

    /**
     * If several entries have this activity type, the first one in list order wins. If none has
     * it, the result is null.
     */
    fun debitCardPayInEligibility(): EligibilityDetails? = getBalanceSummaryResponse!!.eligibility_details.firstOrNull {
      it.balance_activity_type == BalanceActivityType.DEBIT_CARD_PAY_IN
    }

    fun recentCardActivity(): List<CardActivityEvent> = getBalanceSummaryResponse!!.card_activity

    fun recentDepositActivity(): GetBalanceSummaryResponse.DepositActivity? = getBalanceSummaryResponse!!.deposit_activity

    /**
     * CAN_MAKE_DEPOSIT short-circuits to true without reading the response. NOT_ELIGIBLE counts as
     * loaded unless the blocker is UNKNOWN, which couldNotLoadBalance treats as a failed load
     * instead. Every other state gives false.
     */
    fun balanceSummaryLoaded(): Boolean = canMakeDeposit() || (notEligible() && !hasUnknownEligibilityBlocker())

    fun couldNotLoadBalance() = notEligible() && hasUnknownEligibilityBlocker()

    fun eligibilityTitle(): String = instantDepositDetails().eligibility_status.localized_title

    fun eligibilityDescription(): String = instantDepositDetails().eligibility_status.localized_description

    fun eligibilityBlocker(): EligibilityBlocker = instantDepositDetails().eligibility_blocker

    /**
     * notEligible() is checked first, so in any other state this returns false without
     * dereferencing the response.
     */
    fun noLinkedBankAccount() =
        notEligible() && eligibilityBlocker() == EligibilityBlocker.NO_LINKED_BANK_ACCOUNT

    fun noLinkedDebitCard() = notEligible() && eligibilityBlocker() == EligibilityBlocker.NO_FUNDING_SOURCE

    /**
     * This needs createTransferResponse, so it is only meaningful once a transfer call has
     * returned.
     */
    fun sentDepositAmount(): Money = createTransferResponse!!.balance_activity.amount

    fun depositFailedTitle(): String = createTransferResponse!!.status_message.title

    fun depositFailedDescription(): String = createTransferResponse!!.status_message.description

    /**
     * A missing flag is read as false.
     */
    fun showPriceChangeModal() = instantDepositDetails().show_price_change_modal ?: false

    fun loading(): Boolean = state == InstantDepositState.LOADING

    private fun canMakeDeposit(): Boolean = state == InstantDepositState.CAN_MAKE_DEPOSIT

    private fun notEligible(): Boolean = state == InstantDepositState.NOT_ELIGIBLE

    private fun hasUnknownEligibilityBlocker() = instantDepositDetails().eligibility_blocker == EligibilityBlocker.UNKNOWN

    private fun instantDepositDetails(): InstantDepositDetails = getBalanceSummaryResponse!!.instant_deposit_details

    /**
     * && binds tighter than ||, so this reads (no blocker and a linked card) or
     * UNVERIFIED_FUNDING_SOURCE or NO_FUNDING_SOURCE. For example, a null blocker with no linked
     * card gives false, and NO_FUNDING_SOURCE gives true whether or not a card exists.
     */
    private fun isAllowedBlockerForAddMoney(blocker: EligibilityBlocker?) = (
        blocker == null && linkedCard() != null
            || blocker == EligibilityBlocker.UNVERIFIED_FUNDING_SOURCE
            || blocker == EligibilityBlocker.NO_FUNDING_SOURCE
    )
  }

  companion object NOT_SUPPORTED :
      InstantDepositRunner by allMethodsThrowUnsupportedOperation(InstantDepositRunner::class.java, null)
}
