package com.squareup.loyalty

/**
 * Reward text whose balance is animated from the previous balance up to the current one.
 */
data class AnimateProgressRewardText(
  val initialText: String,
  val newPointsEarned: Int,
  val totalCurrentBalance: Int,
  private val balanceFormatter: (Int) -> String
) : LoyaltyRewardText() {

  fun getInterpolatedBalance(
    progressPercent: Int
  ) = if (progressPercent >= 100) {
    balanceFormatter(totalCurrentBalance)
  } else {
    val pointsEarnedSofar = totalCurrentBalance - newPointsEarned
    // Integer division rounds down. For example, total 150, earned 50 and 40% give 100 + 20 = 120.
    val interpolatedPoints = (progressPercent * newPointsEarned) / 100
    balanceFormatter(pointsEarnedSofar + interpolatedPoints)
  }
}
