/*
 * Implements OpenTicketsSettings as a fixed singleton that reports every feature as off: each
 * allowed or enabled query returns false and each count returns zero. Setters discard their
 * argument, so reads give the same answers before and after any call.
 */
package com.squareup.tickets

import rx.Observable

object NoOpenTicketsSettings : OpenTicketsSettings {
  override fun isOpenTicketsAllowed() = false

  override fun isOpenTicketsEnabled() = false

  override fun isOpenTicketsEmployeeFilteringEnabled() = false

  override fun isSwipeToCreateTicketAllowed() = false

  override fun isDipTapToCreateTicketAllowed() = false

  override fun isSplitTicketsAllowed() = false

  override fun isBulkDeleteAllowed() = false

  override fun isBulkVoidAllowed() = false

  override fun isMergeTicketsAllowed() = false

  override fun isMoveTicketsAllowed() = false

  override fun isTicketTransferAllowed() = false

  override fun isUsingDeviceProfiles() = false

  override fun isSavedCartsMode() = false

  override fun shouldShowOptInBetaWarning() = false

  override fun isPredefinedTicketsAllowed() = false

  override fun isPredefinedTicketsEnabled() = false

  /**
   * Emits false once through Observable.just and then completes, so subscribers get one value and
   * never see a later change.
   */
  override fun onPredefinedTicketsEnabled(): Observable<Boolean> {
    return Observable.just(false)
  }

  override fun setEnabled(openTicketsEnabled: Boolean) {
  }

  override fun setPredefinedTicketsEnabled(enabled: Boolean) {
  }

  override fun isOpenTicketsAsHomeScreenEnabled() = false

  override fun setOpenTicketsAsHomeScreenEnabled(enabled: Boolean) {
  }

  /**
   * Count getters return 0 whatever the matching setter was given, so a set followed by a get
   * never round-trips.
   */
  override fun getDefaultTicketTemplateCount() = 0

  override fun setDefaultTicketTemplateCount(count: Int) {
  }

  override fun getMaxTicketGroupCount() = 0

  override fun setMaxTicketGroupCount(count: Int) {
  }

  override fun getMaxTicketTemplatesPerGroup() = 0

  override fun setMaxTicketTemplatesPerGroup(size: Int) {
  }
}
