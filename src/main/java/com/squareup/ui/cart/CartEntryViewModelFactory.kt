/*
 * Declares the builders that turn cart data, such as a CartItem, Money amounts, string resource
 * ids or plain labels, into CartEntryViewModel entries for the itemized cart. Every method returns
 * a CartEntryViewModel, and the interface holds no state or required call order.
 */
package com.squareup.ui.cart

import androidx.annotation.StringRes

import com.squareup.checkout.CartItem
import com.squareup.protos.common.Money

interface CartEntryViewModelFactory {

  /**
   * orderItem and emptyCustomAmount build from a CartItem; the other methods build from Money,
   * labels or string resource ids.
   */
  fun orderItem(
    item: CartItem,
    allowGlyph: Boolean,
    cartDiningOption: String?,
    wrapModifierList: Boolean,
    enabled: Boolean,
    canSeeSeating: Boolean
  ): CartEntryViewModel

  fun emptyCustomAmount(
    item: CartItem,
    width: Int,
    enabled: Boolean
  ): CartEntryViewModel

  fun subTotal(
    @StringRes labelId: Int,
    price: Money,
    enabled: Boolean
  ): CartEntryViewModel

  fun lineItem(
    name: CharSequence,
    price: Money,
    enabled: Boolean
  ): CartEntryViewModel

  fun discount(
    @StringRes labelId: Int,
    price: Money,
    enabled: Boolean,
    showWarning: Boolean
  ): CartEntryViewModel

  fun discountItem(
    label: CharSequence,
    price: Money,
    enabled: Boolean
  ): CartEntryViewModel

  fun comp(price: Money): CartEntryViewModel

  /**
   * This overload takes a string resource id; the next takes ready text with the same other
   * parameters.
   */
  fun taxes(
    @StringRes labelId: Int,
    price: Money,
    enabled: Boolean,
    forceShowAmount: Boolean
  ): CartEntryViewModel

  fun taxes(
    label: CharSequence,
    price: Money,
    enabled: Boolean,
    forceShowAmount: Boolean
  ): CartEntryViewModel

  fun tip(
    @StringRes labelId: Int,
    price: Money,
    enabled: Boolean
  ): CartEntryViewModel

  fun surcharge(
    label: String,
    price: Money
  ): CartEntryViewModel

  fun total(
    @StringRes labelId: Int,
    price: Money,
    enabled: Boolean
  ): CartEntryViewModel

  fun unappliedCoupon(
    @StringRes labelId: Int,
    subtitle: String
  ): CartEntryViewModel

  /**
   * subLabelId is nullable, so a caller may ask for a loyalty entry without a sub-label resource.
   */
  fun loyaltyPoints(
    @StringRes labelId: Int,
    @StringRes subLabelId: Int?,
    formattedValue: String
  ): CartEntryViewModel
}
