package com.squareup.ui.crm.cards.loyalty

/**
 * Constants for the adjust-points screen; the amount is a Long.
 */
const val MAX_API_ADJUSTMENT_AMOUNT = 1000L
const val ADJUST_POINTS_ERRORS_KEY = "adjust-loyalty-points"
