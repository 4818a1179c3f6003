/*
 * Builds the non-cancelable alert shown when the buyer's receipt email or phone input was
 * rejected. The nested Factory ties each instance to the buyer-locale resources, and create waits
 * for the first screen from the stream, picks the email or SMS message from its previous input
 * state, and wires the OK button to that screen's callback.
 */
package com.squareup.checkoutflow.receipt.receipterrordialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import com.squareup.buyer.language.BuyerLocaleOverride
import com.squareup.checkoutflow.receipt.ReceiptState
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res
import com.squareup.widgets.dialog.ThemedAlertDialog
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import shadow.com.squareup.workflow.DialogFactory
import shadow.com.squareup.workflow.legacy.Screen

class ReceiptErrorDialogFactory(
  private val screens: Observable<Screen<ReceiptErrorDialogScreen, Any>>,
  private val res: Res
) : DialogFactory {
  class Factory @Inject constructor(private val buyerLocaleOverride: BuyerLocaleOverride) {
    fun create(screens: Observable<Screen<ReceiptErrorDialogScreen, Any>>): ReceiptErrorDialogFactory {
      // The message string is resolved through buyerRes, while the title and OK label are passed
      // to the builder by resource id.
      return ReceiptErrorDialogFactory(screens, buyerLocaleOverride.buyerRes)
    }
  }

  override fun create(context: Context): Single<out Dialog> {
    // Only the first emitted screen is used, so later emissions never change a dialog already
    // built; if the stream completes without emitting, the Single fails instead.
    return screens.take(1).singleOrError().map { screen ->
      val previousInputState = (screen.data as ReceiptErrorDialogScreen).previousInputState

      ThemedAlertDialog.Builder(context)
        .setTitle(R.string.buyer_receipt_invalid_input)
        .setMessage(
          res.getString(
              when (previousInputState) {
                is ReceiptState.ReceiptScreenState.InputState.EmailInput -> R.string.buyer_receipt_invalid_email
                is ReceiptState.ReceiptScreenState.InputState.SmsInput -> R.string.buyer_receipt_invalid_sms
              }
          )
        )
        .setPositiveButton(android.R.string.ok) { _, _ ->
          (screen.data as ReceiptErrorDialogScreen).onOkayClicked(Unit)
        }
        .setCancelable(false)
        .create()
    }
  }
}
