/*
 * Keeps the instant deposit flow's current Snapshot in a relay that starts out empty. Checking
 * eligibility clears the snapshot and then stores the summary's result. Sending a deposit marks
 * the stored snapshot LOADING and then stores the transfer's result. Both calls return Singles
 * that make their server call anew on each subscription, and successful deposits are also
 * signalled on a separate stream.
 */
package com.squareup.instantdeposit

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.balance.core.server.transfers.TransfersService
import com.squareup.instantdeposit.InstantDepositRunner.InstantDepositState
import com.squareup.instantdeposit.InstantDepositRunner.Snapshot
import com.squareup.protos.client.deposits.GetBalanceSummaryRequest
import com.squareup.protos.deposits.CreateTransferRequest
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.HandleSuccess
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.util.Res
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject

/**
 * Asks the server for the balance summary and sends the instant transfer it allows; every result
 * becomes the latest [Snapshot].
 */
class RealInstantDepositRunner @Inject constructor(
  private val instantDepositsService: InstantDepositsService,
  private val transfersService: TransfersService,
  private val settings: AccountStatusSettings,
  private val res: Res
) : InstantDepositRunner {
  /**
   * Created with a default value, so value is never null and the !! reads below cannot fail; new
   * observers get the latest snapshot at once.
   */
  private val snapshots = BehaviorRelay.createDefault(Snapshot())
  /**
   * Only subscribers present at that moment hear of a deposit; nothing is replayed to later ones.
   */
  private val depositsMade = PublishRelay.create<Unit>()

  override fun snapshot(): Observable<Snapshot> = snapshots

  override fun checkIfEligibleForInstantDeposit(includeRecentActivity: Boolean): Single<Snapshot> {
    return instantDepositsService
        .getBalanceSummary(GetBalanceSummaryRequest.Builder().include_recent_activity(includeRecentActivity).build())
        .successOrFailure()
        .doOnSubscribe { snapshots.accept(Snapshot()) }
        .map {
          // A rejected summary still names why no deposit can be made; without one the call failed.
          val response = it.okayResponse
          when {
            it is HandleSuccess -> Snapshot(InstantDepositState.CAN_MAKE_DEPOSIT, response)
            // When neither branch matches, which means a failure with no response, the state is
            // SERVER_CALL_FAILED and the snapshot carries no summary.
            response != null -> Snapshot(InstantDepositState.NOT_ELIGIBLE, response)
            else -> Snapshot(InstantDepositState.SERVER_CALL_FAILED)
          }
        }
        .doOnSuccess(snapshots)
  }

  override fun setIsConfirmingInstantTransfer() {
    // Keeps every other field of the current snapshot and only raises the confirmation flag.
    snapshots.accept(snapshots.value!!.copy(isConfirmingInstantTransfer = true))
  }

  /** Transfers the amount the last summary allows. */
  override fun sendInstantDeposit(): Single<Snapshot> {
    // Read when sendInstantDeposit is called, not when it is subscribed, so the amount comes from
    // the snapshot stored at that moment and every result below is built from it.
    val eligible = snapshots.value!!
    return transfersService
        .createTransfer(CreateTransferRequest.Builder().amount(eligible.depositAmount()).build())
        .successOrFailure()
        .doOnSubscribe { snapshots.accept(eligible.copy(state = InstantDepositState.LOADING)) }
        .map {
          val response = it.okayResponse
          when {
            it is HandleSuccess -> eligible.copy(state = InstantDepositState.DEPOSIT_SUCCEEDED, createTransferResponse = response)
            response != null -> eligible.copy(state = InstantDepositState.DEPOSIT_FAILED, createTransferResponse = response)
            else -> eligible.copy(state = InstantDepositState.SERVER_CALL_FAILED)
          }
        }
        .doOnSuccess {
          snapshots.accept(it)
          // Only a successful deposit is announced to onInstantDepositMade; a failed one only
          // updates the snapshot.
          if (it.state == InstantDepositState.DEPOSIT_SUCCEEDED) depositsMade.accept(Unit)
        }
  }

  override fun onInstantDepositMade(): Observable<Unit> = depositsMade

  override fun instantDepositHint(snapshot: Snapshot): CharSequence =
    res.getString(InstantDepositCountryResources.instantDepositButtonHint(settings.userSettings.countryCode))
}
