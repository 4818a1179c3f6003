package com.squareup.tenderpayment.separatetender

import android.app.Dialog
import android.content.Context
import com.squareup.sdk.reader.api.R
import com.squareup.widgets.dialog.ThemedAlertDialog
import io.reactivex.Observable
import io.reactivex.Single
import kotlin.Unit
import shadow.com.squareup.workflow.DialogFactory
import shadow.com.squareup.workflow.legacy.Screen

/**
 * Factory that can create a dialog prompting the user for permission to cancel a staged tender --
 * given a screen stream from which to derive the [SeparateTenderEvent] emitters that will be
 * invoked when the user makes their choice in the dialog.
 */
class CancelStagedTenderDialogFactory(
  private val screens: Observable<Screen<Unit, SeparateTenderEvent>>
) : DialogFactory {

  /**
   * The dialog cannot be cancelled, so the user must pick a button. Each button sends its event to
   * the workflow of the first emitted screen.
   */
  override fun create(context: Context): Single<Dialog> {
    // singleOrError makes the Single fail if the stream completes before emitting any screen, so
    // no dialog is created.
    return screens.take(1)
        .singleOrError()
        .map { screen ->
          ThemedAlertDialog.Builder(context)
              .setVerticalButtonOrientation()
              .setPositiveButtonBackground(R.drawable.marin_selector_blue)
              .setPositiveButtonTextColor(R.color.marin_white)
              .setPositiveButton(
                  R.string.split_tender_cancel_payment_cancel,
                  { _, _ -> screen.workflow.sendEvent(SeparateTenderEvent.ConfirmedCancelTender) }
              )
              .setNegativeButton(
                  R.string.split_tender_cancel_payment_keep,
                  { _, _ -> screen.workflow.sendEvent(SeparateTenderEvent.CanceledCancelTender) }
              )
              .setMessage(R.string.split_tender_cancel_payment_message)
              .setTitle(R.string.split_tender_cancel_payment_title)
              .setCancelable(false)
              .create()
        }
  }
}
