/*
 * Tutorial string values marking the order-entry home as visible or obscured.
 */
package com.squareup.orderentry

object OrderEntryTutorialValues {
  const val HOME_OBSCURED = "Home not visible"
  const val HOME_VISIBLE = "Home visible"
}
