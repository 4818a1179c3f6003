package com.squareup.ui.seller

import com.squareup.api.ApiTransactionState
import com.squareup.onboarding.OnboardingDiverter
import com.squareup.onboarding.OnboardingStarter.ActivationLaunchMode
import com.squareup.payment.Transaction
import com.squareup.tenderpayment.CardSellerWorkflow
import com.squareup.tenderpayment.CardSellerWorkflow.Result
import com.squareup.tenderpayment.TenderCompleter
import shadow.com.squareup.Card
import javax.inject.Inject

/**
 * The seller's card payment paths: keyed entry when the request allows card-not-present, the
 * reader alone otherwise; an account that has not finished onboarding is sent there first.
 */
class RealCardSellerWorkflow @Inject constructor(
  private val onboardingDiverter: OnboardingDiverter,
  private val apiTransactionState: ApiTransactionState,
  private val transaction: Transaction,
  private val tenderCompleter: TenderCompleter
) : CardSellerWorkflow {
  override fun startCardNotPresent(): Result = when {
    divertedToOnboarding() -> Result.DivertedToOnboarding
    !apiTransactionState.cardNotPresentSupported() -> Result.PayCardCnpDisabled
    else -> Result.PayCreditCard
  }

  override fun startGiftCard(): Result =
    if (divertedToOnboarding()) Result.DivertedToOnboarding else Result.PayGiftCard

  /** A keyed card is charged when the sale's amount is within the account's card limits. */
  override fun readyToAuthorize(card: Card): Boolean = transaction.paymentIsWithinRange()

  override fun authorize(card: Card): TenderCompleter.CompleteTenderResult =
    tenderCompleter.payCardTender(card, transaction.tenderAmountDue)

  private fun divertedToOnboarding(): Boolean {
    if (!onboardingDiverter.shouldDivertToOnboarding()) return false
    onboardingDiverter.maybeDivertToOnboardingOrBank(ActivationLaunchMode.START)
    return true
  }
}
