/*
 * Holds the business's appointment settings, which are only whether no-show protection is on.
 */
package com.squareup.appointmentsapi

data class BusinessInfo(
  val noShowProtectionEnabled: Boolean
)
