package com.squareup.checkout

/**
 * The [appliedAmount] for a [discount], in the context of a return.
 */
data class ReturnDiscount(val discount: Discount, val appliedAmount: Long)
