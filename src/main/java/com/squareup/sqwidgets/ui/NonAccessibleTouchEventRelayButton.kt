package com.squareup.sqwidgets.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatButton
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

/**
 * When in talkback mode, a touch event (where the user is just touching the screen and not clicking a button)
 * is considered an accessibility event even if there is no onClick Handler.
 *
 * We forward touch down events to a relay so they can trigger [ClickSequenceTrigger] without
 * being treated as an Accessibility event.
 */
class NonAccessibleTouchEventRelayButton : AppCompatButton {
  /**
   * A relay never completes or errors. Touches made while nothing is subscribed are lost.
   */
  private val onTouchRelay = PublishRelay.create<Unit>()

  fun touchEvents(): Observable<Unit> = onTouchRelay

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent): Boolean {
    // Only touch-down is relayed, so one press gives one emission.
    if(event.action == MotionEvent.ACTION_DOWN) {
      onTouchRelay.accept(Unit)
    }
    // Returning false without calling super leaves the event unconsumed, so this button never
    // handles the touch itself.
    return false
  }

  constructor(
    context: Context,
    attrs: AttributeSet
  ): super(context, attrs)

}
