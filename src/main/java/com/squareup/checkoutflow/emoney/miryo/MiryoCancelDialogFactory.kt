/*
 * Builds the miryo cancel confirmation dialog from the first screen that the observable emits.
 * Each button and the cancel path unwrap that screen to a MiryoCancelScreen and call one of its
 * callbacks. Discard goes through a permission check first, while Keep and cancelling go straight
 * to onKeep. The nested Factory holds the injected gatekeeper, so callers only pass the screen
 * stream.
 */
package com.squareup.checkoutflow.emoney.miryo

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.DialogInterface.OnCancelListener
import com.squareup.permissions.Permission
import com.squareup.permissions.PermissionGatekeeper
import com.squareup.sdk.reader.api.R.string.emoney_miryo_cancel_dialog_discard
import com.squareup.sdk.reader.api.R.string.emoney_miryo_cancel_dialog_keep
import com.squareup.sdk.reader.api.R.string.emoney_miryo_cancel_dialog_subtitle
import com.squareup.sdk.reader.api.R.string.emoney_miryo_cancel_dialog_title
import com.squareup.widgets.dialog.ThemedAlertDialog
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import shadow.com.squareup.workflow.DialogFactory
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.unwrapV2Screen

class MiryoCancelDialogFactory(
  private val screens: Observable<Screen<*, *>>,
  private val gatekeeper: PermissionGatekeeper
) : DialogFactory {

  /**
   * take(1).singleOrError() yields the first screen, and the Single fails if the stream completes
   * empty; the dialog is built once from that screen.
   */
  override fun create(context: Context): Single<Dialog> = screens.take(1)
    .singleOrError()
    .map { screen ->
      ThemedAlertDialog.Builder(context)
        .setPrimaryButton(BUTTON_POSITIVE)
        .setPositiveButton(emoney_miryo_cancel_dialog_discard, DiscardClickListener(screen))
        .setNegativeButton(emoney_miryo_cancel_dialog_keep, KeepClickListener(screen))
        .setMessage(emoney_miryo_cancel_dialog_subtitle)
        .setTitle(emoney_miryo_cancel_dialog_title)
        .setCancelable(true)
        .setOnCancelListener(CancelListener(screen))
        .create()
    }

  private inner class DiscardClickListener(private val screen: Screen<*, *>) :
    DialogInterface.OnClickListener {
    override fun onClick(
      dialog: DialogInterface,
      which: Int
    ) {
      // Dismisses before the permission check, so the dialog closes even when access is denied.
      dialog.dismiss()
      // onDiscard runs only after the gatekeeper grants CANCEL_BUYER_FLOW (the same permission the payment cancel dialog asks).
      gatekeeper.runWhenAccessGranted(Permission.CANCEL_BUYER_FLOW, object : PermissionGatekeeper.When() {
        // The cast requires the wrapped screen to be a MiryoCancelScreen; any other screen throws
        // ClassCastException.
        override fun success() {
          (screen.unwrapV2Screen as MiryoCancelScreen).onDiscard.invoke(Unit)
        }
      })
    }
  }

  private inner class KeepClickListener(private val screen: Screen<*, *>) :
    DialogInterface.OnClickListener {
    override fun onClick(
      dialog: DialogInterface,
      which: Int
    ) {
      dialog.dismiss()
      (screen.unwrapV2Screen as MiryoCancelScreen).onKeep(Unit)
    }
  }

  /**
   * Cancelling the dialog, which setCancelable(true) allows, is handled the same as Keep: dismiss,
   * then onKeep.
   */
  private inner class CancelListener(private val screen: Screen<*, *>) : OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
      dialog.dismiss()
      (screen.unwrapV2Screen as MiryoCancelScreen).onKeep(Unit)
    }
  }

  class Factory
  @Inject constructor(
    private val gatekeeper: PermissionGatekeeper
  ) {

    fun create(screens: Observable<Screen<*, *>>): MiryoCancelDialogFactory =
      MiryoCancelDialogFactory(screens, gatekeeper)
  }
}
