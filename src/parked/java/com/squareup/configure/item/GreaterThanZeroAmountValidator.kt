/*
 * Treats an item amount as valid only when it is strictly positive, so zero and negative amounts
 * fail.
 */
package com.squareup.configure.item

import com.squareup.protos.common.Money
import javax.inject.Inject

internal class GreaterThanZeroAmountValidator @Inject constructor() :
  ConfigureItemDetailScreen.ItemAmountValidator {
  override fun validate(amount: Money): Boolean = amount.amount > 0
}
