package com.squareup.ui.cart

import com.squareup.checkout.CartItem

/**
 * Branch order sets priority: voided beats comped, and comped beats any discount.
 */
fun CartItem.appearance(allowGlyph: Boolean): Appearance =
  when {
    !allowGlyph -> Appearance.DEFAULT
    isVoided -> Appearance.VOIDED
    isComped -> Appearance.COMPED
    hasDiscountThatCanBeAppliedToOnlyOneItem() -> Appearance.REWARDED
    hasPerItemCapableDiscounts() -> Appearance.DISCOUNTED
    else -> Appearance.DEFAULT
  }
