package com.squareup.configure.item

import com.squareup.checkout.Adjustment

/**
 * Holds an adjustment and whether or not it is applied to the item.
 */
internal data class AdjustmentPair(val adjustment: Adjustment, val applied: Boolean)
