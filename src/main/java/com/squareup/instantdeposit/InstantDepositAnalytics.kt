/*
 * Declares the analytics contract for instant-deposit, transfer-report and balance-applet screens,
 * with one method per user action, screen display or outcome. Some methods also take a tap, view
 * or error name, a Money amount, a linked-card flag, or an error title and message. The nested
 * TapEvent, ErrorEvent and ActionEvent subclasses attach those extra values to the base event
 * types. NoInstantDepositAnalytics is an injectable implementation with no logic of its own: each
 * override passes its arguments straight to a delegate obtained from
 * Objects.allMethodsThrowUnsupportedOperation for this interface.
 */
package com.squareup.instantdeposit

import com.squareup.analytics.RegisterActionName
import com.squareup.analytics.RegisterErrorName
import com.squareup.analytics.RegisterTapName
import com.squareup.analytics.RegisterViewName
import com.squareup.analytics.event.v1.ActionEvent
import com.squareup.analytics.event.v1.ErrorEvent
import com.squareup.analytics.event.v1.TapEvent
import com.squareup.protos.common.Money
import com.squareup.util.Objects
import javax.inject.Inject

interface InstantDepositAnalytics {
  /**
   * The amount is a proto Money. DepositAvailableFundsTapEvent below pairs a Money with a tap
   * name.
   */
  fun tapDepositAvailableFunds(
    registerTapName: RegisterTapName,
    amount: Money,
    hasLinkedCard: Boolean
  )

  /**
   * LearnMoreErrorEvent below has fields that match these three parameters.
   */
  fun tapLearnMore(
    registerErrorName: RegisterErrorName,
    title: String,
    message: String
  )

  fun tapLinkDifferentDebitCard()

  fun headerDisplayedShowingAvailableBalance()

  fun headerDisplayedShowingError()

  fun transferReportsDisplayedAvailableBalance()

  fun transferReportsDisplayedError()

  fun resendEmailSuccess()

  /**
   * Failure methods take the title and message as plain Strings, the same types used by the error
   * events below.
   */
  fun resendEmailFailure(title: String, message: String)

  fun cancelCardLinking(hasLinkedCard: Boolean)

  fun cardLinkSuccess(hasLinkedCard: Boolean)

  fun cardLinkFailure(hasLinkedCard: Boolean, title: String, message: String)

  /**
   * @param isSuccessful If true, will log success, otherwise will log failure.
   */
  fun tryToLinkCard(hasLinkedCard: Boolean, isSuccessful: Boolean)

  /**
   * InstantDepositToggleAction below records its detail as a String, not a Boolean.
   */
  fun instantDepositToggled(checked: Boolean)

  /**
   * Success is identified by a view name. Failure takes an error name plus a title and message,
   * the same shape as DepositingErrorEvent.
   */
  fun instantDepositSucceeded(registerViewName: RegisterViewName)

  fun instantDepositFailed(
    registerErrorName: RegisterErrorName,
    title: String,
    message: String
  )

  /**
   * The transfer-report and balance-applet methods from here on mostly take no arguments, so any
   * detail they log must come from the implementation.
   */
  fun logTransferReportsActiveSalesClick()

  fun logTransferReportsPendingDepositClick()

  fun logTransferReportsSentDepositClick()

  fun logTransferReportsSummaryView()

  fun logBalanceAppletDisplayedAvailableBalance()

  fun logBalanceAppletInstantTransferClick()

  fun logBalanceAppletInstantTransferSuccess()

  fun logBalanceAppletAddDebitCardSuccess()

  fun logBalanceAppletAddDebitCardFailure(failureMessage: String)

  /**
   * Unlike the separate Success and Failure methods above it, this one takes the outcome as a
   * flag.
   */
  fun logBalanceAppletAddDebitCardAttempt(isSuccessful: Boolean)

  fun logBalanceAppletTransferReportsDisplayedAvailableBalance()

  fun logBalanceAppletTransferReportsInstantTransferClick()

  fun logBalanceAppletTransferReportsInstantTransferSuccess()

  fun logBalanceAppletTransferEstimatedFeesClick()

  fun logBalanceAppletTransferEstimatedFeesLearnMoreClick()

  fun logBalanceAppletLinkDebitCardCancel()

  fun logBalanceAppletSetUpInstantTransfer()

  /**
   * In each event class, the name argument goes only to the superclass constructor, while the
   * extra values stay readable as public vals.
   */
  class DepositAvailableFundsTapEvent(
    registerTapName: RegisterTapName,
    val amount: Money
  ) : TapEvent(registerTapName)

  class DepositingErrorEvent(
    registerErrorName: RegisterErrorName,
    val title: String,
    val message: String
  ) : ErrorEvent(registerErrorName)

  /**
   * The internal constructor means only code in this module can create it, and its error name is
   * always INSTANT_DEPOSIT_LINK_CARD_FAILED.
   */
  class LinkCardFailedErrorEvent internal constructor(
    val title: String,
    val message: String
  ) : ErrorEvent(
    RegisterErrorName.INSTANT_DEPOSIT_LINK_CARD_FAILED
  )

  class LearnMoreErrorEvent(
    registerErrorName: RegisterErrorName,
    val title: String,
    val message: String
  ) : ErrorEvent(registerErrorName)

  /**
   * The action name is fixed to INSTANT_DEPOSIT_TOGGLE, so only detail varies between instances.
   */
  class InstantDepositToggleAction(val detail: String) : ActionEvent(
    RegisterActionName.INSTANT_DEPOSIT_TOGGLE
  )

  class NoInstantDepositAnalytics
  @Inject constructor() : InstantDepositAnalytics {
    // Every call on this instance throws UnsupportedOperationException.
    private val delegate: InstantDepositAnalytics =
      Objects.allMethodsThrowUnsupportedOperation(InstantDepositAnalytics::class.java, null)

    // Every override below forwards its arguments unchanged and in the same order to the method of
    // the same name on delegate. Each new interface method therefore needs a matching forwarder
    // here.
    override fun tapDepositAvailableFunds(
      registerTapName: RegisterTapName,
      amount: Money,
      hasLinkedCard: Boolean
    ) {
      delegate.tapDepositAvailableFunds(registerTapName, amount, hasLinkedCard)
    }

    override fun tapLearnMore(registerErrorName: RegisterErrorName, title: String, message: String) {
      delegate.tapLearnMore(registerErrorName, title, message)
    }

    override fun tapLinkDifferentDebitCard() {
      delegate.tapLinkDifferentDebitCard()
    }

    override fun headerDisplayedShowingAvailableBalance() {
      delegate.headerDisplayedShowingAvailableBalance()
    }

    override fun headerDisplayedShowingError() {
      delegate.headerDisplayedShowingError()
    }

    override fun transferReportsDisplayedAvailableBalance() {
      delegate.transferReportsDisplayedAvailableBalance()
    }

    override fun transferReportsDisplayedError() {
      delegate.transferReportsDisplayedError()
    }

    // The isSuccessful flag is passed through as-is, so this class never picks between the success
    // and failure cases.
    override fun tryToLinkCard(hasLinkedCard: Boolean, isSuccessful: Boolean) {
      delegate.tryToLinkCard(hasLinkedCard, isSuccessful)
    }

    override fun instantDepositToggled(checked: Boolean) {
      delegate.instantDepositToggled(checked)
    }

    override fun resendEmailSuccess() {
      delegate.resendEmailSuccess()
    }

    override fun resendEmailFailure(title: String, message: String) {
      delegate.resendEmailFailure(title, message)
    }

    override fun cancelCardLinking(hasLinkedCard: Boolean) {
      delegate.cancelCardLinking(hasLinkedCard)
    }

    override fun cardLinkSuccess(hasLinkedCard: Boolean) {
      delegate.cardLinkSuccess(hasLinkedCard)
    }

    override fun cardLinkFailure(hasLinkedCard: Boolean, title: String, message: String) {
      delegate.cardLinkFailure(hasLinkedCard, title, message)
    }

    override fun instantDepositSucceeded(registerViewName: RegisterViewName) {
      delegate.instantDepositSucceeded(registerViewName)
    }

    override fun instantDepositFailed(
      registerErrorName: RegisterErrorName,
      title: String,
      message: String
    ) {
      delegate.instantDepositFailed(registerErrorName, title, message)
    }

    override fun logTransferReportsActiveSalesClick() {
      delegate.logTransferReportsActiveSalesClick()
    }

    override fun logTransferReportsPendingDepositClick() {
      delegate.logTransferReportsPendingDepositClick()
    }

    override fun logTransferReportsSentDepositClick() {
      delegate.logTransferReportsSentDepositClick()
    }

    override fun logTransferReportsSummaryView() {
      delegate.logTransferReportsSummaryView()
    }

    override fun logBalanceAppletDisplayedAvailableBalance() {
      delegate.logBalanceAppletDisplayedAvailableBalance()
    }

    override fun logBalanceAppletInstantTransferClick() {
      delegate.logBalanceAppletInstantTransferClick()
    }

    override fun logBalanceAppletInstantTransferSuccess() {
      delegate.logBalanceAppletInstantTransferSuccess()
    }

    // The forwarders are not in interface order, which has no effect on overriding.
    override fun logBalanceAppletAddDebitCardAttempt(isSuccessful: Boolean) {
      delegate.logBalanceAppletAddDebitCardAttempt(isSuccessful)
    }

    override fun logBalanceAppletAddDebitCardSuccess() {
      delegate.logBalanceAppletAddDebitCardSuccess()
    }

    override fun logBalanceAppletAddDebitCardFailure(failureMessage: String) {
      delegate.logBalanceAppletAddDebitCardFailure(failureMessage)
    }

    override fun logBalanceAppletTransferReportsDisplayedAvailableBalance() {
      delegate.logBalanceAppletTransferReportsDisplayedAvailableBalance()
    }

    override fun logBalanceAppletTransferReportsInstantTransferClick() {
      delegate.logBalanceAppletTransferReportsInstantTransferClick()
    }

    override fun logBalanceAppletTransferReportsInstantTransferSuccess() {
      delegate.logBalanceAppletTransferReportsInstantTransferSuccess()
    }

    override fun logBalanceAppletTransferEstimatedFeesClick() {
      delegate.logBalanceAppletTransferEstimatedFeesClick()
    }

    override fun logBalanceAppletTransferEstimatedFeesLearnMoreClick() {
      delegate.logBalanceAppletTransferEstimatedFeesLearnMoreClick()
    }

    override fun logBalanceAppletLinkDebitCardCancel() {
      delegate.logBalanceAppletLinkDebitCardCancel()
    }

    // Last forwarder. The class holds no state besides delegate.
    override fun logBalanceAppletSetUpInstantTransfer() {
      delegate.logBalanceAppletSetUpInstantTransfer()
    }
  }
}
