package com.squareup.tenderpayment

/**
 * Consumers receive these exact strings. Renaming a constant changes nothing they see, but editing
 * a value's text changes the event itself.
 */
object SelectMethodTutorialConstants {
  /** SelectMethodScreen shown */
  const val SHOWN = "Shown SelectMethodScreen"

  /** SelectMethodScreen shown with an amount below the minimum card amount */
  const val SHOWN_BELOW_MINIMUM = "Shown SelectMethodScreen, below min card amount"

  /** SelectMethodScreen shown with an amount above the maximum card amount */
  const val SHOWN_ABOVE_MAXIMUM = "Shown SelectMethodScreen, above max card amount"

  /** Leaving SelectMethodScreen */
  const val LEAVING = "Leaving SelectMethodScreen"

  /** Leaving SelectMethodScreen with a card amount in range */
  const val LEAVING_IN_RANGE = "Leaving SelectMethodScreen, card amount in range"

  /** A non-card option was selected */
  const val ON_NONCARD_SELECTED = "SelectMethodScreen selected a non-card option"
}
