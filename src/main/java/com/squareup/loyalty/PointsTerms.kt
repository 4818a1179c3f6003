/*
 * Holds singular and plural points labels, and getTerm picks singular only for exactly 1.
 */
package com.squareup.loyalty

data class PointsTerms(
    val singular: String,
    val plural: String
) {
  fun getTerm(points: Int) = if (points == 1) singular else plural
}
