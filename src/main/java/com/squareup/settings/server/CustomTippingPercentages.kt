package com.squareup.settings.server

import com.squareup.server.account.protos.Preferences
import com.squareup.util.Percentage

/** The custom tip percentages of the preferences, which hold them as percent numbers (15.0 is 15%). */
fun getCustomTippingPercentages(prefs: Preferences): List<Percentage> =
  prefs.tipping_custom_percentages.mapNotNull { Percentage.fromNullableDouble(it) }
