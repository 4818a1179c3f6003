/*
 * Contract for opening and closing a drawer and observing its state as a stream of idle, dragging
 * or settling events.
 */
package com.squareup.development.drawer

import io.reactivex.Observable

public interface DevelopmentDrawerController {
  public fun openDrawer()
  public fun closeDrawer()

  /**
   * Emits events for drawer state changes.
   */
  public fun onStateChanged(): Observable<StateChangedEvent>

  public enum class StateChangedEvent {
    IDLE,
    DRAGGING,
    SETTLING
  }
}
