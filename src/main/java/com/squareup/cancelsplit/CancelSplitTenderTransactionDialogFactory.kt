/*
 * Builds a non-cancelable alert dialog for cancelling a split-tender transaction from the first
 * screen it receives. The screen comes from the constructor's stream or, when none was given, from
 * the ParentComponent found for the context. Its data supplies the button labels, message and
 * title, and its workflow receives CONFIRM_CANCEL_SPLIT_TENDER_TRANSACTION or
 * DISMISS_CANCEL_SPLIT_TENDER_TRANSACTION when the matching button is pressed.
 */
package com.squareup.cancelsplit

import android.app.Dialog
import android.content.Context
import com.squareup.cancelsplit.CancelSplitTenderTransactionDialog.Event
import com.squareup.cancelsplit.CancelSplitTenderTransactionDialog.ScreenData
import com.squareup.dagger.Components
import com.squareup.phrase.Phrase
import com.squareup.sdk.reader.api.R
import com.squareup.widgets.dialog.ThemedAlertDialog
import io.reactivex.Observable
import io.reactivex.Single
import shadow.com.squareup.workflow.DialogFactory
import shadow.com.squareup.workflow.legacy.Screen

class CancelSplitTenderTransactionDialogFactory(
  private val screens: Observable<Screen<ScreenData, Event>>? = null
) : DialogFactory {
  override fun create(context: Context): Single<Dialog> {
    // With no stream passed in, a one-item stream is built from the screen that the component for
    // this context provides.
    val screens = screens
      ?: Observable.just<Screen<ScreenData, Event>>(
        Components.component(context, ParentComponent::class.java)
          .dialogWorkflowScreen()
      )

    // Only the first screen is used; an empty stream makes the Single fail with
    // NoSuchElementException.
    return screens
      .firstOrError()
      .map { dialogScreen: Screen<ScreenData, Event> ->
        ThemedAlertDialog.Builder(context)
            .setPositiveButton(
                dialogScreen.data.positiveButton
            ) { _, _ ->
              dialogScreen.workflow.sendEvent(Event.CONFIRM_CANCEL_SPLIT_TENDER_TRANSACTION)
            }.setNegativeButton(
                dialogScreen.data.negativeButton
            ) { _, _ ->
              dialogScreen.workflow.sendEvent(Event.DISMISS_CANCEL_SPLIT_TENDER_TRANSACTION)
            }.setPositiveButtonBackground(
                R.drawable.marin_selector_blue
            ).setPositiveButtonTextColor(
                R.color.marin_white
            )
            .setMessage(dialogScreen.data.message)
            .setCancelable(false)
            .apply {
              // With an amount, the buttons stack vertically and the title resource is formatted
              // with the amount filling its "amount" key; otherwise the message resource doubles
              // as the title.
              if (dialogScreen.data.amountPaid != null) {
                setVerticalButtonOrientation()
                    .setTitle(
                        Phrase.from(context, dialogScreen.data.title)
                            .put("amount", dialogScreen.data.amountPaid.toString())
                            .format()
                            .toString()
                    )
              } else {
                setTitle(dialogScreen.data.message)
              }
            }
            .create()
      }
  }

  interface ParentComponent {
    fun dialogWorkflowScreen(): Screen<ScreenData, Event>
  }
}
