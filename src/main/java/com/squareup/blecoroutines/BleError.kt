package com.squareup.blecoroutines

import java.util.UUID

/**
 * A data class extending Exception, so it can be thrown; message goes to Exception, and every
 * other detail defaults to null.
 */
data class BleError(
  /**
   * Type of event that produced this error
   */
  val event: Event,

  /**
   * Affected service, or null if none.
   */
  val service: UUID? = null,

  /**
   * Affected characteristic, or null if none.
   */
  val characteristic: UUID? = null,

  /**
   * Affected descriptor, or null if none.
   */
  val descriptor: UUID? = null,

  /**
   * Gatt status when error happened, or null if error did not involve gatt status code.
   */
  val gattStatus: Int? = null,

  /**
   * Bond result when error happened, or null if none.
   */
  val bondResult: BondResult? = null,

  override val message: String? = null
) : Exception(message)
