@file:JvmName("UpdateCustomerFlowKt")

package com.squareup.updatecustomerapi

import com.squareup.updatecustomerapi.UpdateCustomerFlow.ContactValidationType

/**
 * Ordinal of this value, or -1 when it is null.
 */
fun ContactValidationType?.toInt(): Int {
  return this?.ordinal ?: -1
}

/**
 * Helper function to get nullable enum and return it.
 * If ordinal < 0, then we return null. Otherwise we return the value associated with it.
 */
fun Int.toContactValidationType(): ContactValidationType? {
  // 0 maps to REQUIRE_AT_LEAST_ONE_FIELD and -1 to null; any value at or above values().size
  // throws.
  return if (this >= 0) ContactValidationType.values()[this] else null
}
