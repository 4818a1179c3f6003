/*
 * Draws the shared e-money processing screen that the payment, miryo and balance check flows all
 * use. Each emitted screen first resets the icon, message and both buttons, then the ScreenState
 * branch fills in the title, the text and the primary button. The branch may also set a back
 * handler. That one handler drives both the secondary Cancel button and the system back press, so
 * a state without one shows no secondary button and has back cleared.
 */
package com.squareup.checkoutflow.emoney.paymentprocessing

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.squareup.cardreader.lcr.CrsTmnMessage
import com.squareup.checkoutflow.emoney.EmoneyErrorMessage
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingScreen.ScreenState
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingScreen.ScreenState.MiryoError.MiryoInteractions
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingScreen.TransactionType
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.util.Res
import com.squareup.util.findById
import com.squareup.util.subscribeWith
import io.reactivex.Observable
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.ui.setBackHandler

/**
 * Shows the [EmoneyPaymentProcessingScreen]: what the buyer is to do or what is going on, the
 * amount or the card's balance, and the buttons the state offers.
 */
class EmoneyPaymentProcessingCoordinator private constructor(
  private val screens: Observable<Screen<EmoneyPaymentProcessingScreen, Any>>,
  private val res: Res,
  private val moneyFormatter: Formatter<Money>
) : Coordinator() {
  /**
   * Set in attach, so update must not run before attach has looked the views up.
   */
  private lateinit var icon: ImageView
  private lateinit var title: TextView
  private lateinit var message: TextView
  private lateinit var primary: Button
  private lateinit var secondary: Button

  override fun attach(view: View) {
    icon = view.findById(R.id.emoney_processing_icon)
    title = view.findById(R.id.emoney_processing_title)
    message = view.findById(R.id.emoney_processing_message)
    primary = view.findById(R.id.emoney_processing_primary)
    secondary = view.findById(R.id.emoney_processing_secondary)
    screens.subscribeWith(view) { update(view, it.data) }
  }

  /**
   * Every update starts from a blank screen, so nothing from the previous state's icon, text or
   * buttons can leak into the next one.
   */
  private fun update(view: View, screen: EmoneyPaymentProcessingScreen) {
    icon.visibility = View.GONE
    message.text = ""
    showButton(primary, null, null)
    showButton(secondary, null, null)
    // Stays null unless a branch sets it, which hides the secondary button and clears back
    // handling.
    var onBack: ((Unit) -> Unit)? = null

    when (val state = screen.state) {
      is ScreenState.StartingReader -> {
        title.setText(R.string.emoney_starting_reader)
        onBack = state.onBackPressed
      }
      is ScreenState.ReaderNotConnected -> {
        title.setText(R.string.emoney_reader_disconnected)
        onBack = state.onBackPressed
      }
      is ScreenState.ReadyForTap -> {
        showIcon(state.emoneyIconFactory.create(view.context))
        title.setText(R.string.emoney_tap_card)
        message.text = amountOf(screen.transactionType)
        onBack = state.onBackPressed
      }
      is ScreenState.Retap -> {
        showIcon(state.emoneyIconFactory.create(view.context))
        title.setText(R.string.emoney_retap)
        // A retap without an error message shows an empty message.
        message.text = state.errorMessage?.let { textOf(it) } ?: ""
      }
      is ScreenState.Processing -> title.setText(
          when (state) {
            ScreenState.Processing.Online -> R.string.emoney_online
            ScreenState.Processing.Authorizing -> R.string.emoney_authorizing
            ScreenState.Processing.CheckingBalance -> R.string.emoney_checking_balance
            ScreenState.Processing.Cancelling -> R.string.emoney_cancelling
            else -> R.string.emoney_processing
          }
      )
      is ScreenState.Complete -> {
        title.setText(R.string.emoney_payment_complete)
        message.text = balanceText(state.balance)
        // A completed payment offers only Continue; it has no back handler and no Cancel button.
        showButton(primary, R.string.emoney_continue, state.onContinue)
      }
      is ScreenState.BalanceComplete -> {
        title.setText(R.string.emoney_check_balance)
        message.text = balanceText(state.balance)
        // Continue and back run the same handler, so both end the balance check.
        showButton(primary, R.string.emoney_continue, state.onBackPressed)
        onBack = state.onBackPressed
      }
      is ScreenState.RetryableError -> {
        title.setText(R.string.emoney_error_title)
        message.text = textOf(state.errorMessage)
        showButton(primary, R.string.emoney_retry, state.onRetry)
        onBack = state.onBackPressed
      }
      is ScreenState.FatalError -> {
        title.setText(R.string.emoney_error_title)
        message.text = textOf(state.errorMessage)
        // A fatal error's Cancel is the primary button, and back is not handled.
        showButton(primary, R.string.padlock_cancel, state.onCancel)
      }
      is ScreenState.MiryoError -> {
        title.setText(R.string.emoney_miryo_title)
        message.setText(R.string.emoney_miryo_message)
        when (val interactions = state.miryoInteractions) {
          is MiryoInteractions.HasNotAttemptedMiryo ->
            showButton(primary, R.string.emoney_retry, interactions.onRetry)
          is MiryoInteractions.NoValidReaderConnected -> {
            // Replaces the miryo message, because without a reader the buyer cannot retry.
            message.setText(R.string.emoney_reader_disconnected)
            onBack = interactions.onBackPressed
          }
          is MiryoInteractions.HasAttemptedMiryo -> {
            showButton(primary, R.string.emoney_retry, interactions.onRetry)
            onBack = interactions.onBackPressed
          }
        }
      }
    }

    // Copied to a val so that it can be checked for null and captured in the lambda below.
    val back = onBack
    // The secondary button appears as Cancel only when the state gave a back handler.
    showButton(secondary, if (back == null) null else R.string.padlock_cancel, back)
    // Passing null clears any back handler left by the previous screen.
    view.setBackHandler(if (back == null) null else { -> back(Unit) })
  }

  private fun showIcon(drawable: android.graphics.drawable.Drawable) {
    icon.setImageDrawable(drawable)
    icon.visibility = View.VISIBLE
  }

  /**
   * The button is shown only when it has both a text and a handler; otherwise it is hidden and its
   * listener is removed.
   */
  private fun showButton(button: Button, text: Int?, onClick: ((Unit) -> Unit)?) {
    if (text == null || onClick == null) {
      button.visibility = View.GONE
      button.setOnClickListener(null)
    } else {
      button.visibility = View.VISIBLE
      button.setText(text)
      button.setOnClickListener { onClick(Unit) }
    }
  }

  private fun amountOf(type: TransactionType): CharSequence = when (type) {
    is TransactionType.Payment -> moneyFormatter.format(type.money)
    is TransactionType.Miryo -> moneyFormatter.format(type.money)
    // A balance check has no amount to collect, so it shows empty text.
    TransactionType.CheckBalance -> ""
  }

  /**
   * A null balance gives empty text; otherwise the formatted balance fills the emoney_balance
   * phrase.
   */
  private fun balanceText(balance: Money?): CharSequence =
    if (balance == null) "" else res.phrase(R.string.emoney_balance)
        .put("balance", moneyFormatter.format(balance))
        .format()

  /**
   * Reader messages map to a string: insufficient balance and retap have their own strings, and
   * every other reader message shows the generic card error.
   */
  private fun textOf(errorMessage: EmoneyErrorMessage): CharSequence = when (errorMessage) {
    EmoneyErrorMessage.GenericMessage -> res.getString(R.string.emoney_error_generic)
    EmoneyErrorMessage.GenericNetworkErrorMessage -> res.getString(R.string.emoney_error_network)
    is EmoneyErrorMessage.ServerMessage -> errorMessage.genericMessage
    is EmoneyErrorMessage.CurrentBalanceMessage -> balanceText(errorMessage.balance)
    is EmoneyErrorMessage.ReaderMessage -> res.getString(
        when (errorMessage.tmnUIMessage) {
          CrsTmnMessage.TMN_MSG_INSUFFICIENT_BALANCE -> R.string.emoney_error_insufficient_balance
          CrsTmnMessage.TMN_MSG_RETAP_WAITING -> R.string.emoney_retap
          else -> R.string.emoney_error_card
        }
    )
  }

  /**
   * Injected; create pairs the resources and the money formatter with the screen stream.
   */
  class Factory @Inject constructor(
    private val res: Res,
    private val moneyFormatter: Formatter<Money>
  ) {
    fun create(
      screens: Observable<Screen<EmoneyPaymentProcessingScreen, Any>>
    ): EmoneyPaymentProcessingCoordinator =
      EmoneyPaymentProcessingCoordinator(screens, res, moneyFormatter)
  }
}
