/*
 * Turns debit-card link and verification-email resend calls into DebitCardSettings.State values.
 * Each public method delegates to a private one that calls LinkDebitCardService, splits the reply
 * into HandleSuccess or ShowFailure via successOrFailure, and maps that to a State. Every branch
 * also reports to InstantDepositAnalytics. Whether the account already has a linked card is read
 * from AccountStatusSettings at the time of each report.
 */
package com.squareup.debitcard

import com.squareup.debitcard.DebitCardSettings.LinkCardState
import com.squareup.debitcard.DebitCardSettings.ResendEmailState
import com.squareup.debitcard.DebitCardSettings.State
import com.squareup.instantdeposit.InstantDepositAnalytics
import com.squareup.protos.client.instantdeposits.LinkCardRequest
import com.squareup.protos.client.instantdeposits.LinkCardResponse
import com.squareup.protos.client.instantdeposits.ResendVerificationEmailRequest
import com.squareup.protos.client.instantdeposits.ResendVerificationEmailResponse
import com.squareup.receiving.FailureMessage
import com.squareup.receiving.FailureMessageFactory
import com.squareup.receiving.ReceivedResponse.Okay
import com.squareup.receiving.StandardReceiver
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.sdk.reader.api.R
import com.squareup.settings.server.AccountStatusSettings
import io.reactivex.Single
import javax.inject.Inject

/**
 * A [DebitCardSettings] that links debit cards and resends verification emails.
 */
class RealDebitCardSettings
@Inject constructor(
  private val settings: AccountStatusSettings,
  private val linkDebitCardService: LinkDebitCardService,
  private val messageFactory: FailureMessageFactory,
  private val analytics: InstantDepositAnalytics
) : DebitCardSettings {

  override fun linkCard(linkCardRequest: LinkCardRequest): Single<State> {
    return onLinkCard(linkCardRequest)
  }

  override fun resendEmail(): Single<State> {
    return onResendEmail()
  }

  private fun onLinkCard(linkCardRequest: LinkCardRequest): Single<State> =
    linkDebitCardService.linkCard(linkCardRequest)
        .successOrFailure()
        .map {
          // The when covers both SuccessOrFailure cases, and the success branch reads the server's
          // link state from the response.
          when (it) {
            is StandardReceiver.SuccessOrFailure.HandleSuccess -> {
              onLinkCardSuccess(it.response.state)
            }

            is StandardReceiver.SuccessOrFailure.ShowFailure -> {
              onLinkCardFailure(it)
            }
          }
        }

  private fun onResendEmail(): Single<State> =
    linkDebitCardService.resendVerificationEmail(ResendVerificationEmailRequest())
        .successOrFailure()
        .map {
          when (it) {
            is StandardReceiver.SuccessOrFailure.HandleSuccess -> {
              onResendEmailSuccess(it.response.state)
            }

            is StandardReceiver.SuccessOrFailure.ShowFailure -> {
              onResendEmailFailure(it)
            }
          }
        }

  // VERIFICATION_PENDING maps to PENDING, and any other state in a successful response maps to
  // SUCCESS. The try event is logged with true, as it is on a rejected failure.
  private fun onLinkCardSuccess(state: LinkCardResponse.State): State {
    analytics.tryToLinkCard(hasLinkedCard(), true)
    analytics.cardLinkSuccess(hasLinkedCard())
    return State(
        if (state == LinkCardResponse.State.VERIFICATION_PENDING) {
          LinkCardState.PENDING
        } else {
          LinkCardState.SUCCESS
        }
    )
  }

  private fun onLinkCardFailure(
    failure: SuccessOrFailure.ShowFailure<LinkCardResponse>
  ): State {
    // The message falls back to card_linking_failed, and its lambda supplies the title and body
    // from the localized text of the response status.
    val message = messageFactory.get(
        failure,
        R.string.card_linking_failed,
        { it: LinkCardResponse ->
          FailureMessage.Parts()
              .withTitle(it.status.localized_title)
              .withBody(it.status.localized_description)
        }
    )
    val received = failure.received
    val isRejected = received is Okay.Rejected
    // Only a Rejected reply carries a response state to inspect. For example, a Rejected reply in
    // state UNSUPPORTED yields cardUnsupported true, clientUpgradeRequired false and attemptFailed
    // true, while any non-rejected failure leaves all three false.
    val isLinkingNotSupported = isRejected &&
      (received as Okay.Rejected).response.state == LinkCardResponse.State.UNSUPPORTED
    val isClientUpgradeRequired = isRejected &&
      (received as Okay.Rejected).response.state == LinkCardResponse.State.CLIENT_UPGRADE_REQUIRED
    // On this path the second argument is true only when the server rejected the request.
    analytics.tryToLinkCard(hasLinkedCard(), isRejected)
    analytics.cardLinkFailure(hasLinkedCard(), message.title, message.body)
    return State(
        LinkCardState.FAILURE, failureMessage = message,
        cardUnsupported = isLinkingNotSupported,
        clientUpgradeRequired = isClientUpgradeRequired,
        attemptFailed = isRejected
    )
  }

  // SENT maps to ResendEmailState.SENT, and every other email state maps to ALREADY_VERIFIED.
  private fun onResendEmailSuccess(
    state: ResendVerificationEmailResponse.VerificationEmailState
  ): State {
    analytics.resendEmailSuccess()
    return State(
        resendEmailState = if (state == ResendVerificationEmailResponse.VerificationEmailState.SENT) {
          ResendEmailState.SENT
        } else {
          ResendEmailState.ALREADY_VERIFIED
        }
    )
  }

  private fun onResendEmailFailure(
    failure: SuccessOrFailure.ShowFailure<ResendVerificationEmailResponse>
  ): State {
    // The lambda adds no title or body from the response.
    val message = messageFactory.get(
        failure, R.string.email_resending_failed,
        { _: ResendVerificationEmailResponse -> FailureMessage.Parts() }
    )
    analytics.resendEmailFailure(message.title, message.body)
    return State(
        resendEmailState = ResendEmailState.FAILURE,
        failureMessage = message
    )

  }

  // This is read fresh on each call, so analytics events reflect the setting at the moment they
  // are logged.
  private fun hasLinkedCard(): Boolean {
    return settings.instantDepositsSettings.hasLinkedCard()
  }
}
