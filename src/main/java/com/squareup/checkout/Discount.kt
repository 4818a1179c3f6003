package com.squareup.checkout

import com.squareup.checkout.Discount.Scope.CART
import com.squareup.checkout.Discount.Scope.ITEMIZATION
import com.squareup.checkout.Discount.Scope.ITEMIZATION_PER_QUANTITY
import com.squareup.protos.client.bills.ApplicationScope
import com.squareup.protos.client.bills.ApplicationScope.CART_LEVEL
import com.squareup.protos.client.bills.ApplicationScope.CART_LEVEL_FIXED
import com.squareup.protos.client.bills.ApplicationScope.ITEMIZATION_LEVEL
import com.squareup.protos.client.bills.ApplicationScope.ITEMIZATION_LEVEL_PER_QUANTITY
import com.squareup.protos.client.bills.ApplicationScope.UNKNOWN

private const val COGS_TYPE_NAME = "discount"

fun ApplicationScope.toScope(): Discount.Scope {
  // Only three scopes have a counterpart. CART_LEVEL_FIXED or UNKNOWN throws
  // IllegalArgumentException, so callers must keep those values out.
  return when (this) {
    ITEMIZATION_LEVEL -> ITEMIZATION
    CART_LEVEL -> CART
    ITEMIZATION_LEVEL_PER_QUANTITY -> ITEMIZATION_PER_QUANTITY
    CART_LEVEL_FIXED, UNKNOWN -> {
      throw IllegalArgumentException("No Scope corresponding to ${name}")
    }
  }
}
