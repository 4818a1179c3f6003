package com.squareup.loyalty

/**
 * The text of a loyalty reward line: [StaticRewardText], or [AnimateProgressRewardText] counting up
 * to the new balance.
 */
sealed class LoyaltyRewardText
