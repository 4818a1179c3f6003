/*
 * Builds the dialog that asks the buyer to turn on the accessible keypad. The nested Factory
 * supplies the injected buyer locale override and takes a screen stream. create takes the first
 * screen, unwraps it as an EnableAccessibleKeypadDialogScreen, and builds the dialog from it. All
 * text comes from the override's buyer resources, not the context.
 */
package com.squareup.securetouch

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import androidx.annotation.StringRes
import com.squareup.buyer.language.BuyerLocaleOverride
import com.squareup.sdk.reader.api.R
import com.squareup.securetouch.EnableAccessibleKeypadDialogScreen.EnableAccessibleKeypadDialogEvent.EnableAccessibleKeypad
import com.squareup.securetouch.EnableAccessibleKeypadDialogScreen.EnableAccessibleKeypadDialogEvent.HideDialog
import com.squareup.widgets.dialog.ThemedAlertDialog
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import shadow.com.squareup.workflow.DialogFactory
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.unwrapV2Screen

class EnableAccessibleKeypadDialogFactory
internal constructor(
  private val screens: Observable<out Screen<*, *>>,
  private val buyerLocaleOverride: BuyerLocaleOverride
) : DialogFactory {

  class Factory @Inject constructor(private val buyerLocaleOverride: BuyerLocaleOverride) {
    fun create(screens: Observable<out Screen<*, *>>): EnableAccessibleKeypadDialogFactory {
      return EnableAccessibleKeypadDialogFactory(screens, buyerLocaleOverride)
    }
  }

  // If the stream completes with no screen, the Single errors. If the first screen has another
  // type, the cast inside map throws, and that also ends as an error.
  override fun create(context: Context): Single<out Dialog> {
    //    return unwrap first screen, cast to the dialog screen, create a dialog with that screen
    return screens.firstOrError()
        .map { createDialog(context, it.unwrapV2Screen as EnableAccessibleKeypadDialogScreen) }
  }

  private fun createDialog(
    context: Context,
    screen: EnableAccessibleKeypadDialogScreen
  ): AlertDialog {
    val res = buyerLocaleOverride.buyerRes
    // The dialog is not cancelable, so the buyer must press a button. Enable sends
    // EnableAccessibleKeypad and cancel sends HideDialog to the screen.
    val dialog = ThemedAlertDialog.Builder(context)
        .setTitle(res.getString(R.string.start_accessibility_dialog_title))
        .setTitleContentDescription(
            textForAccessibility(R.string.start_accessibility_dialog_title))
        .setMessage(res.getString(R.string.start_accessibility_dialog_message))
        .setMessageContentDescription(
            textForAccessibility(R.string.start_accessibility_dialog_message))
        .setPositiveButtonBackground(R.drawable.noho_selector_primary_button_background)
        .setPositiveButtonTextColor(R.color.noho_color_selector_primary_button_text)
        .setPositiveButton(res.getString(R.string.start_accessibility_dialog_enable)) { _, _ ->
          screen.onEvent(EnableAccessibleKeypad)
        }
        .setNegativeButton(res.getString(R.string.cancel)) { _, _ -> screen.onEvent(HideDialog) }
        .setCancelable(false)
        .create()

    return dialog
  }

  // Content descriptions use the localized string, lower-cased with the buyer locale's casing
  // rules rather than the device default.
  private fun textForAccessibility(@StringRes id: Int): String {
    val res = buyerLocaleOverride.buyerRes
    return res.getString(id).toLowerCase(buyerLocaleOverride.buyerLocale)
  }
}
