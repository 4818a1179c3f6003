/*
 * Pager for the tutorial that takes the buyer locale override from the Dagger component on its
 * context. On click events it announces the current page's text in that locale.
 */
package com.squareup.accessibility.pin.impl

import android.content.Context
import android.util.AttributeSet
import android.view.accessibility.AccessibilityEvent
import androidx.viewpager.widget.ViewPager
import com.squareup.buyer.language.BuyerLocaleOverride
import com.squareup.dagger.Components

class AccessiblePinTutorialViewPager(
  context: Context,
  attrs: AttributeSet
) : ViewPager(context, attrs) {

  interface Component {
    fun buyerLocaleOverride(): BuyerLocaleOverride
  }

  /**
   * Resolved once at construction, so the context must supply a component implementing Component.
   */
  private val buyerLocaleOverride =
    Components.component(context, Component::class.java).buyerLocaleOverride()

  /**
   * Announces the current page when the pager is clicked; all other events are left unpopulated.
   */
  override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent): Boolean {
    if (event.eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
      announceForAccessibility(TutorialPageResources.textForAccessibility(currentItem, buyerLocaleOverride))
      return true
    }
    // Other event types report that nothing was populated.
    return false
  }
}
