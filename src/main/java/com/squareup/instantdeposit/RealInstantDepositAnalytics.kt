/*
 * Turns each instant deposit and balance applet callback into one Analytics call. Plain taps go to
 * logTap, screens to logView and outcomes without detail to logAction. Anything that carries an
 * amount, a message or a result goes to logEvent as an event object. Nothing is kept between
 * calls, so the order of calls does not matter.
 */
package com.squareup.instantdeposit

import com.squareup.analytics.Analytics
import com.squareup.analytics.RegisterActionName
import com.squareup.analytics.RegisterErrorName
import com.squareup.analytics.RegisterTapName
import com.squareup.analytics.RegisterViewName
import com.squareup.analytics.event.v1.DetailEvent
import com.squareup.instantdeposit.InstantDepositAnalytics.DepositAvailableFundsTapEvent
import com.squareup.instantdeposit.InstantDepositAnalytics.DepositingErrorEvent
import com.squareup.instantdeposit.InstantDepositAnalytics.InstantDepositToggleAction
import com.squareup.instantdeposit.InstantDepositAnalytics.LearnMoreErrorEvent
import com.squareup.instantdeposit.InstantDepositAnalytics.LinkCardFailedErrorEvent
import com.squareup.protos.common.Money
import javax.inject.Inject

/**
 * Logs each call as one event. The interface's event classes carry no linked-card flag, so no name
 * depends on hasLinkedCard.
 */
class RealInstantDepositAnalytics @Inject constructor(
  private val analytics: Analytics
) : InstantDepositAnalytics {
  /**
   * The tap event carries the tap name the caller passes plus the amount offered, so one event
   * class serves every screen that shows the deposit button.
   */
  override fun tapDepositAvailableFunds(registerTapName: RegisterTapName, amount: Money, hasLinkedCard: Boolean) =
    analytics.logEvent(DepositAvailableFundsTapEvent(registerTapName, amount))

  /**
   * The title and message are the text of the error whose learn-more link was tapped.
   */
  override fun tapLearnMore(registerErrorName: RegisterErrorName, title: String, message: String) =
    analytics.logEvent(LearnMoreErrorEvent(registerErrorName, title, message))

  /**
   * Taps that carry no detail are logged by their RegisterTapName alone.
   */
  override fun tapLinkDifferentDebitCard() = analytics.logTap(RegisterTapName.INSTANT_DEPOSIT_LINK_DIFFERENT_DEBIT_CARD)

  override fun headerDisplayedShowingAvailableBalance() =
    analytics.logView(RegisterViewName.INSTANT_DEPOSIT_HEADER_AVAILABLE_BALANCE)

  override fun headerDisplayedShowingError() = analytics.logView(RegisterViewName.INSTANT_DEPOSIT_HEADER_ERROR)

  override fun transferReportsDisplayedAvailableBalance() =
    analytics.logView(RegisterViewName.TRANSFER_REPORTS_AVAILABLE_BALANCE)

  override fun transferReportsDisplayedError() = analytics.logView(RegisterViewName.TRANSFER_REPORTS_ERROR)

  /**
   * A resend success is an action with no detail, while its failure below is an error event with
   * text.
   */
  override fun resendEmailSuccess() = analytics.logAction(RegisterActionName.INSTANT_DEPOSIT_RESEND_EMAIL_SUCCESS)

  /**
   * Shares DepositingErrorEvent with instantDepositFailed but fixes the error name, so the two are
   * told apart only by that name.
   */
  override fun resendEmailFailure(title: String, message: String) =
    analytics.logEvent(DepositingErrorEvent(RegisterErrorName.INSTANT_DEPOSIT_RESEND_EMAIL_FAILED, title, message))

  override fun cancelCardLinking(hasLinkedCard: Boolean) =
    analytics.logTap(RegisterTapName.INSTANT_DEPOSIT_CANCEL_CARD_LINKING)

  override fun cardLinkSuccess(hasLinkedCard: Boolean) =
    analytics.logAction(RegisterActionName.INSTANT_DEPOSIT_CARD_LINK_SUCCESS)

  /**
   * Unlike the other error events, this one takes no error name from the caller; it records only
   * the title and message.
   */
  override fun cardLinkFailure(hasLinkedCard: Boolean, title: String, message: String) =
    analytics.logEvent(LinkCardFailedErrorEvent(title, message))

  /**
   * Logged as a detail event whose detail is the text "success" or "failure", produced by outcome.
   */
  override fun tryToLinkCard(hasLinkedCard: Boolean, isSuccessful: Boolean) =
    analytics.logEvent(DetailEvent(RegisterActionName.INSTANT_DEPOSIT_TRY_TO_LINK_CARD, outcome(isSuccessful)))

  /**
   * The switch's new position is recorded as the text "on" or "off".
   */
  override fun instantDepositToggled(checked: Boolean) =
    analytics.logEvent(InstantDepositToggleAction(if (checked) "on" else "off"))

  /**
   * The caller chooses which success screen is logged, so this method has no fixed view name of
   * its own.
   */
  override fun instantDepositSucceeded(registerViewName: RegisterViewName) = analytics.logView(registerViewName)

  /**
   * Logs whatever deposit error name the caller gives, together with the shown title and message.
   */
  override fun instantDepositFailed(registerErrorName: RegisterErrorName, title: String, message: String) =
    analytics.logEvent(DepositingErrorEvent(registerErrorName, title, message))

  override fun logTransferReportsActiveSalesClick() = analytics.logTap(RegisterTapName.TRANSFER_REPORTS_ACTIVE_SALES)

  override fun logTransferReportsPendingDepositClick() =
    analytics.logTap(RegisterTapName.TRANSFER_REPORTS_PENDING_DEPOSIT)

  override fun logTransferReportsSentDepositClick() = analytics.logTap(RegisterTapName.TRANSFER_REPORTS_SENT_DEPOSIT)

  override fun logTransferReportsSummaryView() = analytics.logView(RegisterViewName.TRANSFER_REPORTS_SUMMARY)

  override fun logBalanceAppletDisplayedAvailableBalance() =
    analytics.logView(RegisterViewName.BALANCE_APPLET_AVAILABLE_BALANCE)

  override fun logBalanceAppletInstantTransferClick() = analytics.logTap(RegisterTapName.BALANCE_APPLET_INSTANT_TRANSFER)

  override fun logBalanceAppletInstantTransferSuccess() =
    analytics.logAction(RegisterActionName.BALANCE_APPLET_INSTANT_TRANSFER_SUCCESS)

  override fun logBalanceAppletAddDebitCardSuccess() =
    analytics.logAction(RegisterActionName.BALANCE_APPLET_ADD_DEBIT_CARD_SUCCESS)

  /**
   * The failure message itself becomes the event's detail, whereas the attempt method below
   * records only success or failure.
   */
  override fun logBalanceAppletAddDebitCardFailure(failureMessage: String) =
    analytics.logEvent(DetailEvent(RegisterActionName.BALANCE_APPLET_ADD_DEBIT_CARD_FAILURE, failureMessage))

  /**
   * Records each attempt's result through outcome, the same way tryToLinkCard does.
   */
  override fun logBalanceAppletAddDebitCardAttempt(isSuccessful: Boolean) =
    analytics.logEvent(DetailEvent(RegisterActionName.BALANCE_APPLET_ADD_DEBIT_CARD_ATTEMPT, outcome(isSuccessful)))

  override fun logBalanceAppletTransferReportsDisplayedAvailableBalance() =
    analytics.logView(RegisterViewName.BALANCE_APPLET_TRANSFER_REPORTS_AVAILABLE_BALANCE)

  override fun logBalanceAppletTransferReportsInstantTransferClick() =
    analytics.logTap(RegisterTapName.BALANCE_APPLET_TRANSFER_REPORTS_INSTANT_TRANSFER)

  override fun logBalanceAppletTransferReportsInstantTransferSuccess() =
    analytics.logAction(RegisterActionName.BALANCE_APPLET_TRANSFER_REPORTS_INSTANT_TRANSFER_SUCCESS)

  override fun logBalanceAppletTransferEstimatedFeesClick() =
    analytics.logTap(RegisterTapName.BALANCE_APPLET_TRANSFER_ESTIMATED_FEES)

  override fun logBalanceAppletTransferEstimatedFeesLearnMoreClick() =
    analytics.logTap(RegisterTapName.BALANCE_APPLET_TRANSFER_ESTIMATED_FEES_LEARN_MORE)

  override fun logBalanceAppletLinkDebitCardCancel() =
    analytics.logTap(RegisterTapName.BALANCE_APPLET_LINK_DEBIT_CARD_CANCEL)

  override fun logBalanceAppletSetUpInstantTransfer() =
    analytics.logTap(RegisterTapName.BALANCE_APPLET_SET_UP_INSTANT_TRANSFER)

  /**
   * Produces the two fixed detail strings that tryToLinkCard and
   * logBalanceAppletAddDebitCardAttempt log.
   */
  private fun outcome(isSuccessful: Boolean) = if (isSuccessful) "success" else "failure"
}
