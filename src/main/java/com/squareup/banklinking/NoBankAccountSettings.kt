/*
 * Every read answers at once with one fixed State whose latest bank account state is
 * NO_BANK_ACCOUNT. Every call that would check, link or verify an account returns a Single that
 * fails through unsupported(). The scope callbacks and resetRequestState do nothing, since this
 * class starts no request.
 */
package com.squareup.banklinking

import com.squareup.banklinking.BankAccountSettings.DirectDebitInfo
import com.squareup.banklinking.BankAccountSettings.LatestBankAccountState.NO_BANK_ACCOUNT
import com.squareup.banklinking.BankAccountSettings.State
import com.squareup.protos.client.bankaccount.BankAccountDetails
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import shadow.mortar.MortarScope

/**
 * For apps that link no bank account: there is none on file, and every change to one fails with
 * [UnsupportedOperationException].
 */
class NoBankAccountSettings @Inject constructor() : BankAccountSettings {
  /**
   * One value built once, so state() and refresh() hand out the same instance every time.
   */
  private val noBankAccount = State(latestBankAccountState = NO_BANK_ACCOUNT)

  override fun onEnterScope(scope: MortarScope) {}

  override fun onExitScope() {}

  /**
   * Emits that single state and completes; subscribers never see a later change.
   */
  override fun state(): Observable<State> = Observable.just(noBankAccount)

  /**
   * Refreshing fetches nothing and returns the same fixed state.
   */
  override fun refresh(): Single<State> = Single.just(noBankAccount)

  override fun checkPassword(password: String): Single<State> = unsupported()

  override fun confirmBankAccount(confirmationToken: String): Single<State> = unsupported()

  override fun linkBankAccount(
    bankAccountDetails: BankAccountDetails,
    isOnboarding: Boolean,
    idempotenceKey: String?
  ): Single<State> = unsupported()

  override fun cancelVerification(): Single<State> = unsupported()

  override fun resendVerificationEmail(): Single<State> = unsupported()

  override fun resetRequestState() {}

  override fun getDirectDebitInfo(sortCode: String): Single<DirectDebitInfo> = unsupported()

  /**
   * Single.error delivers the exception when the Single is subscribed to, not when this is called,
   * so callers meet it in their error handler.
   */
  private fun <T> unsupported(): Single<T> =
    Single.error(UnsupportedOperationException("This app links no bank account."))
}
