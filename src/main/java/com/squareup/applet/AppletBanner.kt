/*
 * Renders a banner from BannerVisibility values: setVisibility stores the latest value in a relay,
 * and once the view is attached each distinct value either hides the whole view or shows it with
 * call-to-action text and an optional subtitle. Shown children fade in after a short delay unless
 * they are already visible and opaque. The child views are looked up in onFinishInflate, so show
 * and setCallToActionClickListener depend on inflation having finished.
 */
package com.squareup.applet

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.applet.BannerVisibility.HideBanner
import com.squareup.applet.BannerVisibility.ShowBanner
import com.squareup.sdk.reader.api.R
import com.squareup.util.isVisible
import com.squareup.util.setGone
import com.squareup.util.setVisible
import com.squareup.util.subscribeWith
import com.squareup.widgets.MessageView

/**
 * This banner displays an informative string and a prominent call to action.
 */
class AppletBanner @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
  private lateinit var callToActionButton: TextView
  private lateinit var subtitle: MessageView

  private val startDelayMs: Int =
    resources.getInteger(android.R.integer.config_shortAnimTime)
  private val fadeDurationMs: Int =
      resources.getInteger(R.integer.activation_row_anim_duration)

  init {
    orientation = VERTICAL
  }

  /**
   * Keeps the latest value, so a state set before attachment is still rendered when
   * onAttachedToWindow subscribes.
   */
  private val visibilityRelay = BehaviorRelay.create<BannerVisibility>()

  fun setVisibility(visibility: BannerVisibility) {
    visibilityRelay.accept(visibility)
  }

  override fun onFinishInflate() {
    super.onFinishInflate()

    callToActionButton = findViewById<TextView>(R.id.section_button_text)!!
    subtitle = findViewById<MessageView>(R.id.section_button_subtitle)!!
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    // Equal values, such as two ShowBanner instances with the same texts, are skipped, so the fade
    // is not restarted.
    visibilityRelay
        .distinctUntilChanged()
        .subscribeWith(this) {
          updateVisibility(it)
        }
  }

  private fun updateVisibility(visibility: BannerVisibility) {
    when (visibility) {
      is HideBanner -> hide()
      is ShowBanner -> show(visibility.title, visibility.subtitle)
    }
  }

  private fun show(callToActionText: String, subtitleText: String) {
    this.setVisible()

    // A blank subtitle, for example empty or only spaces, hides the subtitle view instead.
    if (subtitleText.isNotBlank()) {
      subtitle.setText(subtitleText)
      attemptFadeIn(subtitle)
    } else {
      subtitle.setGone()
    }

    callToActionButton.text = callToActionText
    attemptFadeIn(callToActionButton)
  }

  private fun hide() {
    this.setGone()
  }

  fun setCallToActionClickListener(onClickListener: View.OnClickListener?) {
    callToActionButton.setOnClickListener(onClickListener)
  }

  private fun attemptFadeIn(view: View) {
    // Leaves an already visible, fully opaque view untouched so a repeated show does not flicker.
    if (view.isVisible() && view.alpha == 1f) return

    view.alpha = 0f
    view.animate()
        .setStartDelay(startDelayMs.toLong())
        .alpha(1f)
        .setDuration(fadeDurationMs.toLong())
        .setListener(object : AnimatorListenerAdapter() {
          override fun onAnimationStart(animation: Animator) {
            view.setVisible()
          }
        })
  }
}
