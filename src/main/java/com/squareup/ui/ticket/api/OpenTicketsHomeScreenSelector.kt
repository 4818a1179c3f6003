package com.squareup.ui.ticket.api

import com.squareup.container.ContainerTreeKey
import shadow.flow.History
import shadow.flow.Traversal

/**
 * Decides which screen acts as home when open tickets are in use.
 */
interface OpenTicketsHomeScreenSelector {
  fun isOpenTicketsHomeScreen(screen: ContainerTreeKey): Boolean

  /**
   * Callers use the returned history in place of currentHistory; the no-op selector returns it
   * unchanged.
   */
  fun updateHomeForOpenTickets(
    currentHistory: History,
    openTicketsParentScreen: ContainerTreeKey
  ): History

  /** Whether the given traversal leaves the split ticket screen. */
  fun leavingSplitTicketScreen(traversal: Traversal): Boolean
}
