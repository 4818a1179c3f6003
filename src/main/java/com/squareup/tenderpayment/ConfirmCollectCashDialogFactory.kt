/*
 * Builds the collect-cash confirmation alert for a workflow screen. create takes the first screen
 * from the stream given to the internal constructor or, if none was given, from the Dagger
 * ParentComponent found through the context. It turns that screen into a non-cancelable
 * ThemedAlertDialog whose buttons send events to the screen's workflow.
 */
package com.squareup.tenderpayment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import com.squareup.dagger.Components
import com.squareup.tenderpayment.ConfirmCollectCashDialog.Event
import com.squareup.widgets.dialog.ThemedAlertDialog
import io.reactivex.Observable
import io.reactivex.Single
import shadow.com.squareup.workflow.DialogFactory
import shadow.com.squareup.workflow.legacy.Screen

class ConfirmCollectCashDialogFactory : DialogFactory {
  /**
   * Leaves screens null, so each create call fetches the screen through Dagger.
   */
  @Suppress("unused")
  constructor() : this(null)

  // Creates a factory independent of Dagger.
  internal constructor(
    screens: Observable<Screen<ConfirmCollectCashDialog.ScreenData, Event>>?
  ) {
    this.screens = screens
  }

  private val screens: Observable<Screen<ConfirmCollectCashDialog.ScreenData, Event>>?

  override fun create(context: Context): Single<Dialog> {
    // Without an injected stream, the component's current screen is wrapped as a one-item
    // Observable.
    val keyScreens = screens
        ?: Observable.just(
            Components.component(context, ParentComponent::class.java).dialogWorkflowScreen()
        )
    // Only the first screen is used; an empty stream makes the Single fail with
    // NoSuchElementException. Back presses and outside taps do not dismiss the dialog.
    return keyScreens.firstOrError()
        .map<Dialog> { screen ->
          ThemedAlertDialog.Builder(context)
              .setPositiveButton(screen.data.positiveButton, PositiveButtonListener(screen))
              .setNegativeButton(screen.data.negativeButton, NegativeButtonListener(screen))
              .setMessage(screen.data.message)
              .setTitle(screen.data.title)
              .setCancelable(false)
              .create()
        }
  }

  interface ParentComponent {
    fun dialogWorkflowScreen(): Screen<ConfirmCollectCashDialog.ScreenData, Event>
  }

  private class PositiveButtonListener(
    private val screen: Screen<ConfirmCollectCashDialog.ScreenData, Event>
  ) : OnClickListener {
    override fun onClick(
      dialog: DialogInterface,
      which: Int
    ) {
      // Sends back the amount held in the screen data.
      screen.workflow.sendEvent(
          Event.ConfirmCollectCash(screen.data.tenderedAmount)
      )
    }
  }

  private class NegativeButtonListener(
    private val screen: Screen<ConfirmCollectCashDialog.ScreenData, Event>
  ) : OnClickListener {
    override fun onClick(
      dialog: DialogInterface,
      which: Int
    ) {
      screen.workflow.sendEvent(Event.DismissCollectCash)
    }
  }
}
