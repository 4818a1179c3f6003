package com.squareup.tickets

import rx.Observable

/**
 * "Allowed" methods report what the application may use; "enabled" methods report what is switched
 * on. Predefined tickets need both to be active.
 */
interface OpenTicketsSettings {
  /**
   * Whether the application is allowed to use the open tickets.
   */
  fun isOpenTicketsAllowed(): Boolean

  /**
   * Whether open tickets is enabled.
   */
  fun isOpenTicketsEnabled(): Boolean

  /**
   * Whether employee filtering is enabled for tickets
   */
  fun isOpenTicketsEmployeeFilteringEnabled(): Boolean

  /**
   * Whether the application is allowed to swipe a card to automatically create and
   * store a ticket.
   */
  fun isSwipeToCreateTicketAllowed(): Boolean

  /**
   * Whether the application is allowed to dip or tap a card to automatically create and store a ticket.
   */
  fun isDipTapToCreateTicketAllowed(): Boolean

  /**
   * Whether the application is allowed to split tickets.
   */
  fun isSplitTicketsAllowed(): Boolean

  /**
   * Whether the application is allowed to bulk delete tickets.
   */
  fun isBulkDeleteAllowed(): Boolean

  /**
   * Whether the application is allowed to bulk void tickets.
   */
  fun isBulkVoidAllowed(): Boolean

  /**
   * Whether the application is allowed to merge tickets.
   */
  fun isMergeTicketsAllowed(): Boolean

  /**
   * Whether the application is allowed to move tickets.
   */
  fun isMoveTicketsAllowed(): Boolean

  /**
   * Whether the application is allowed to transfer tickets.
   */
  fun isTicketTransferAllowed(): Boolean

  /**
   * Whether the application is configured to use device profiles.
   */
  fun isUsingDeviceProfiles(): Boolean

  /**
   * Whether the application is in saved carts mode.
   */
  fun isSavedCartsMode(): Boolean

  /**
   * Whether the application is allowed to use predefined tickets.
   * Used in tandem with [isPredefinedTicketsEnabled] to determine whether predefined tickets is active.
   */
  fun isPredefinedTicketsAllowed(): Boolean

  /**
   * Whether the application is configured to enable predefined tickets.
   * Used in tandem with [isPredefinedTicketsAllowed] to determine whether predefined tickets is active.
   */
  fun isPredefinedTicketsEnabled(): Boolean

  /**
   * Returns an [Observable] to listen for predefined tickets enabled changes.
   */
  fun onPredefinedTicketsEnabled(): Observable<Boolean>

  /**
   * No documented meaning beyond its name; NoOpenTicketsSettings always returns false.
   */
  fun shouldShowOptInBetaWarning(): Boolean

  /**
   * Sets whether open tickets should be enabled.
   */
  fun setEnabled(openTicketsEnabled: Boolean)

  /**
   * Setter paired with isPredefinedTicketsEnabled; whether onPredefinedTicketsEnabled emits after
   * it depends on the implementation.
   */
  fun setPredefinedTicketsEnabled(enabled: Boolean)

  /**
   * Getter paired with setOpenTicketsAsHomeScreenEnabled.
   */
  fun isOpenTicketsAsHomeScreenEnabled(): Boolean

  fun setOpenTicketsAsHomeScreenEnabled(enabled: Boolean)

  /**
   * This interface sets no range for these counts and limits. Validation, if any, is up to
   * implementations; NoOpenTicketsSettings reports 0 for each.
   */
  fun getDefaultTicketTemplateCount(): Int

  fun setDefaultTicketTemplateCount(count: Int)

  fun getMaxTicketGroupCount(): Int

  /**
   * Paired with getMaxTicketGroupCount.
   */
  fun setMaxTicketGroupCount(count: Int)

  fun getMaxTicketTemplatesPerGroup(): Int

  /**
   * Paired with getMaxTicketTemplatesPerGroup.
   */
  fun setMaxTicketTemplatesPerGroup(size: Int)
}
