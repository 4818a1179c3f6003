/*
 * Pairs a deep-link status with an optional history factory that builds the navigation target.
 */
package com.squareup.deeplinks

import com.squareup.ui.main.HistoryFactory

data class DeepLinkResult(
  val status: DeepLinkStatus,
  val factory: HistoryFactory?
) {
  constructor(status: DeepLinkStatus) : this(status, factory = null)
  /**
   * Supplying only a factory implies the KNOWN status.
   */
  constructor(factory: HistoryFactory) : this(DeepLinkStatus.KNOWN, factory)

  fun hasTarget() = status == DeepLinkStatus.KNOWN
}
