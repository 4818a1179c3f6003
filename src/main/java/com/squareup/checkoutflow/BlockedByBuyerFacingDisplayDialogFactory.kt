/*
 * Builds an Android alert dialog from a stream of legacy workflow screens. Each create call takes
 * one screen, unwraps it to a BlockedByBuyerFacingDisplayDialog, and evaluates its text models
 * against the context for the title, message and charge label. The positive button runs the
 * screen's onCharge, while the negative button and a cancel both run onCancel.
 */
package com.squareup.checkoutflow

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import com.squareup.sdk.reader.api.R
import com.squareup.widgets.dialog.ThemedAlertDialog
import io.reactivex.Observable
import io.reactivex.Single
import shadow.com.squareup.workflow.DialogFactory
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.unwrapV2Screen

class BlockedByBuyerFacingDisplayDialogFactory(private val screens: Observable<Screen<*, *>>) :
  DialogFactory {
  /**
   * Only the first emission is used, and singleOrError makes the Single fail if the stream
   * completes without emitting; the cast throws if the unwrapped screen is another type.
   */
  override fun create(context: Context): Single<Dialog> =
    screens.take(1).singleOrError().map { screen ->
      createDialog(context, screen.unwrapV2Screen as BlockedByBuyerFacingDisplayDialog)
    }

  private fun createDialog(
    context: Context,
    screen: BlockedByBuyerFacingDisplayDialog
  ): AlertDialog {
    // The cancel listener sends a dismissal without a button press to onCancel, so it ends the
    // same way as the negative button.
    return ThemedAlertDialog.Builder(context)
        .setTitle(screen.titleText.evaluate(context))
        .setMessage(screen.bodyText.evaluate(context))
        .setPositiveButtonBackground(
            R.drawable.noho_selector_primary_button_background
        )
        .setPositiveButtonTextColor(
            R.color.noho_color_selector_primary_button_text
        )
        .setPositiveButton(
            screen.chargeText.evaluate(context),
            DialogInterface.OnClickListener { _, _ -> screen.onCharge() }
        )
        .setNegativeButton(
            R.string.blocked_by_buyer_facing_display_cancel,
            DialogInterface.OnClickListener { _, _ -> screen.onCancel() }
        )
        .setOnCancelListener(DialogInterface.OnCancelListener { screen.onCancel() })
        .create()
  }
}
