package com.squareup.configure.item

import com.squareup.protos.common.Money
import javax.inject.Inject

/** An item amount validator which validates that the amount is >= 0. */
class AtLeastZeroAmountValidator @Inject constructor() : ConfigureItemDetailScreen.ItemAmountValidator {
  /**
   * Zero passes and only negative amounts fail. The currency is not checked.
   */
  override fun validate(amount: Money): Boolean {
    return amount.amount >= 0
  }
}
