package com.squareup.loyalty

/**
 * Concrete [LoyaltyRewardText] that will not change once instantiated.
 */
data class StaticRewardText(val text: String) : LoyaltyRewardText()
