/*
 * Builds the exit-tutorial alert dialog from the first screen emitted, with all text taken from
 * buyer-locale resources. create takes one emission, casts its unwrapped screen to
 * AccessiblePinTutorialDialogScreen and wires the skip and go-back buttons to that screen's
 * onEvent callback. The nested Factory lets injection supply the locale override while callers
 * pass the screen stream.
 */
package com.squareup.accessibility.pin.impl

import android.app.Dialog
import android.content.Context
import androidx.annotation.StringRes
import com.squareup.accessibility.pin.impl.AccessiblePinTutorialDialogScreen.AccessiblePinTutorialDialogEvent
import com.squareup.buyer.language.BuyerLocaleOverride
import com.squareup.sdk.reader.api.R
import com.squareup.widgets.dialog.ThemedAlertDialog
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import shadow.com.squareup.workflow.DialogFactory
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.unwrapV2Screen

class AccessiblePinTutorialDialogFactory(
  private val screens: Observable<out Screen<*, *>>,
  private val buyerLocaleOverride: BuyerLocaleOverride
) : DialogFactory {

  /**
   * firstOrError means later emissions never rebuild the dialog; an empty stream gives an error
   * Single, and any other screen type fails the cast.
   */
  override fun create(context: Context): Single<out Dialog> =
    screens.firstOrError().map { wrapper ->
      val exitTutorialDialogScreen =
        wrapper.unwrapV2Screen as AccessiblePinTutorialDialogScreen

      buyerLocaleOverride.buyerRes.let {
        ThemedAlertDialog.Builder(context)
          .setTitle(it.getString(R.string.exit_tutorial_dialog_title))
          .setTitleContentDescription(textForAccessibility(R.string.exit_tutorial_dialog_title))
          .setMessage(it.getString(R.string.exit_tutorial_dialog_message))
          .setMessageContentDescription(
            textForAccessibility(R.string.exit_tutorial_dialog_message)
          )
          .setPositiveButtonBackground(R.drawable.noho_selector_primary_button_background)
          .setPositiveButtonTextColor(R.color.noho_color_selector_primary_button_text)
          .setPositiveButton(
              it.getString(R.string.skip)
          ) { _, _ ->
            exitTutorialDialogScreen.onEvent(AccessiblePinTutorialDialogEvent.SkipTutorial)
          }
          .setNegativeButton(
              it.getString(R.string.go_back)
          ) { _, _ ->
            exitTutorialDialogScreen.onEvent(AccessiblePinTutorialDialogEvent.ResumeTutorial)
          }
          .setCancelable(false)
          .create()
      }
    }

  /**
   * Lowercases with the buyer's locale rather than the device default, so casing rules such as
   * Turkish dotted and dotless i follow the buyer's language.
   */
  private fun textForAccessibility(@StringRes id: Int): String {
    val res = buyerLocaleOverride.buyerRes
    return res.getString(id).toLowerCase(buyerLocaleOverride.buyerLocale)
  }

  /**
   * Injected holder for the locale override; callers supply only the screen stream per dialog.
   */
  class Factory @Inject constructor(
    private val buyerLocaleOverride: BuyerLocaleOverride
  ) {
    fun create(screens: Observable<out Screen<*, *>>) =
      AccessiblePinTutorialDialogFactory(screens, buyerLocaleOverride)
  }
}
