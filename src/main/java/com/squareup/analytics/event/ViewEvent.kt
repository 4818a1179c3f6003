/*
 * Models a screen-transition analytics event in the mobile_view_event catalog. The public
 * constructors take only a destination, leaving the source as "<unknown>" and the navigation flag
 * false. The companion's createNavigationEvent is the only path that sets a source and marks the
 * flag. equals and hashCode compare all three fields, while toString prints just the two screen
 * names.
 */
package com.squareup.analytics.event

import com.squareup.analytics.RegisterViewName
import com.squareup.eventstream.v2.AppEvent

/**
 * [ViewEvent] denotes a navigation event in the app. The event catalog is [CATALOG_NAME] (aka
 * "mobile_view_event").
 *
 * @param mobile_view_event_from the source screen
 * @param mobile_view_event_to the destination screen
 * @param isNavigationEvent whether this event was created by [createNavigationEvent]
 */
open class ViewEvent private constructor(
  @JvmField
  val mobile_view_event_from: String = NO_FROM,
  @JvmField
  val mobile_view_event_to: String,
  @Transient
  val isNavigationEvent: Boolean = false
) : AppEvent(CATALOG_NAME) {

  companion object {
    private const val CATALOG_NAME = "mobile_view_event"

    private const val NO_FROM = "<unknown>"

    /**
     * JvmStatic lets Java call ViewEvent.createNavigationEvent without going through Companion.
     */
    @JvmStatic
    fun createNavigationEvent(
      fromScreenName: String,
      toScreenName: String
    ): ViewEvent {
      return ViewEvent(
          mobile_view_event_from = fromScreenName,
          mobile_view_event_to = toScreenName,
          isNavigationEvent = true)
    }
  }

  /**
   * ViewEvent("Home") equals another ViewEvent("Home"), but not createNavigationEvent("<unknown>",
   * "Home"), because the navigation flag differs.
   */
  constructor(toScreenName: String) : this(mobile_view_event_to = toScreenName)

  constructor(toScreenName: RegisterViewName) : this(mobile_view_event_to = toScreenName.value)

  override fun toString(): String {
    return "viewAppeared([$mobile_view_event_from], [$mobile_view_event_to])"
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // The class is open, so comparing javaClass keeps a subclass instance from ever equaling a
    // plain ViewEvent, even with identical fields.
    if (javaClass != other?.javaClass) return false

    other as ViewEvent

    if (mobile_view_event_from != other.mobile_view_event_from) return false
    if (mobile_view_event_to != other.mobile_view_event_to) return false
    if (isNavigationEvent != other.isNavigationEvent) return false

    return true
  }

  override fun hashCode(): Int {
    // Combines the same three fields that equals checks, so equal events always hash equally.
    var result = mobile_view_event_from.hashCode()
    result = 31 * result + mobile_view_event_to.hashCode()
    result = 31 * result + isNavigationEvent.hashCode()
    return result
  }
}
