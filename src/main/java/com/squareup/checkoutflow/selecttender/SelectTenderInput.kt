/*
 * Immutable input holding the amount and whether split tender is allowed.
 */
package com.squareup.checkoutflow.selecttender

import com.squareup.protos.common.Money

data class SelectTenderInput(
  val money: Money,
  val splitTenderEnabled: Boolean
)
