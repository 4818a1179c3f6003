/*
 * Provides a selector for setups without open tickets. No screen counts as the open tickets home,
 * history is returned unchanged, and no traversal counts as leaving split ticket.
 */
package com.squareup.ui.ticket.api

import com.squareup.container.ContainerTreeKey
import javax.inject.Inject
import shadow.flow.History
import shadow.flow.Traversal

/** [OpenTicketsHomeScreenSelector] that never treats a screen as the open tickets home. */
class NoOpenTicketsHomeScreenSelector @Inject constructor() : OpenTicketsHomeScreenSelector {
  override fun isOpenTicketsHomeScreen(screen: ContainerTreeKey) = false

  override fun updateHomeForOpenTickets(
    currentHistory: History,
    openTicketsParentScreen: ContainerTreeKey
  ) = currentHistory

  override fun leavingSplitTicketScreen(traversal: Traversal) = false
}
