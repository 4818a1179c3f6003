/*
 * Binds the tutorial completion view. attach finds the restart, done and cancel controls, labels
 * the two buttons once from buyer-locale resources, then subscribes to the screen stream. Each
 * emitted screen replaces all three click listeners, so taps invoke the callbacks of the latest
 * screen. The lateinit fields are set in attach, which must therefore run before any updateScreen
 * call.
 */
package com.squareup.accessibility.pin.impl

import android.view.View
import android.widget.ImageView
import com.squareup.buyer.language.BuyerLocaleOverride
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.noho.NohoButton
import com.squareup.sdk.reader.api.R
import com.squareup.util.findById
import com.squareup.util.subscribeWith
import io.reactivex.Observable
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.unwrapV2Screen

class AccessiblePinTutorialDoneCoordinator(
  private val screens: Observable<out Screen<*, *>>,
  private val buyerLocaleOverride: BuyerLocaleOverride
) : Coordinator() {
  private lateinit var restartButton: NohoButton
  private lateinit var doneButton: NohoButton
  private lateinit var cancelButton: ImageView

  override fun attach(view: View) {
    super.attach(view)
    val res = buyerLocaleOverride.buyerRes
    restartButton = view.findById(R.id.restart_button)
    // Labels are set once here and are not refreshed when new screens arrive.
    restartButton.text = res.getString(R.string.replay_tutorial)
    doneButton = view.findById(R.id.done_button)
    doneButton.text = res.getString(R.string.continue_to_enter_pin)
    cancelButton = view.findById(R.id.cancel_button)
    // Every emission is cast to AccessiblePinTutorialDoneScreen; any other screen type throws
    // ClassCastException.
    screens.subscribeWith(view) {
      updateScreen(it.unwrapV2Screen as AccessiblePinTutorialDoneScreen)
    }
  }

  /**
   * Listeners are rebuilt per screen because each captures that screen's callbacks; setting them
   * once would keep calling a stale screen.
   */
  private fun updateScreen(screen: AccessiblePinTutorialDoneScreen) {
    restartButton.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(view: View) {
        screen.restartTutorial.invoke()
      }
    })

    doneButton.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(view: View) {
        screen.onwardAndUpward.invoke()
      }
    })

    // The cancel control is an ImageView rather than a NohoButton, so it has no label to set in
    // attach.
    cancelButton.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(view: View) {
        screen.cancel.invoke()
      }
    })
  }

  class Factory @Inject constructor(
    private val buyerLocaleOverride: BuyerLocaleOverride
  ) {
    fun create(screens: Observable<out Screen<*, *>>) =
      AccessiblePinTutorialDoneCoordinator(screens, buyerLocaleOverride)
  }
}
