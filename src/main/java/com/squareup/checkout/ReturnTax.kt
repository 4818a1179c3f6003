package com.squareup.checkout

/**
 * The [appliedAmount] for a [tax], in the context of a return.
 */
data class ReturnTax(val tax: Tax, val appliedAmount: Long)
