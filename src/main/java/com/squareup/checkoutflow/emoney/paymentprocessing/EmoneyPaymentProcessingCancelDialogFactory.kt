/*
 * Builds the alert that asks whether to discard or keep an e-money payment that is in progress,
 * using the callbacks of the first screen that a stream emits. Discard only calls onDiscard once
 * the CANCEL_BUYER_FLOW permission has been granted. Keep, and cancelling the dialog, both call
 * onKeep without any check. The nested Factory injects the gatekeeper and takes the screen stream
 * on each call.
 */
package com.squareup.checkoutflow.emoney.paymentprocessing

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import com.squareup.permissions.Permission
import com.squareup.permissions.PermissionGatekeeper
import com.squareup.sdk.reader.api.R
import com.squareup.widgets.dialog.ThemedAlertDialog
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import shadow.com.squareup.workflow.DialogFactory
import shadow.com.squareup.workflow.legacy.Screen

internal class EmoneyPaymentProcessingCancelDialogFactory(
  private val screens: Observable<Screen<EmoneyPaymentProcessingCancelScreen, *>>,
  private val gatekeeper: PermissionGatekeeper
) : DialogFactory {

  /**
   * If the stream completes before it emits a screen, singleOrError makes the returned Single fail
   * instead of building a dialog.
   */
  override fun create(context: Context): Single<Dialog> {
    // Builds the dialog from the first screen emitted.
    return screens.take(1).singleOrError()
        .map { screen ->
          ThemedAlertDialog.Builder(context)
              .setPrimaryButton(DialogInterface.BUTTON_POSITIVE)
              .setPositiveButton(R.string.emoney_miryo_cancel_dialog_discard) { _, _ ->
                gatekeeper.runWhenAccessGranted(
                    Permission.CANCEL_BUYER_FLOW,
                    object : PermissionGatekeeper.When() {
                      // Runs only after the gatekeeper grants access, so if permission is refused
                      // the discard callback is never called.
                      override fun success() {
                        screen.data.onDiscard(Unit)
                      }
                    }
                )
              }
              .setNegativeButton(R.string.emoney_miryo_cancel_dialog_keep) { _, _ ->
                screen.data.onKeep(Unit)
              }
              .setMessage(R.string.emoney_cancel_dialog_subtitle)
              .setTitle(R.string.emoney_miryo_cancel_dialog_title)
              .setCancelable(true)
              .setOnCancelListener { screen.data.onKeep(Unit) }
              .create()
        }
  }

  /**
   * Splits the injected gatekeeper from the screen stream, which each caller supplies.
   */
  class Factory @Inject constructor(
    private val gatekeeper: PermissionGatekeeper
  ) {
    fun create(screens: Observable<Screen<EmoneyPaymentProcessingCancelScreen, *>>): EmoneyPaymentProcessingCancelDialogFactory {
      return EmoneyPaymentProcessingCancelDialogFactory(
          screens,
          gatekeeper
      )
    }
  }
}
