/*
 * Formats a GlobalAddress as newline-separated text. addressParts picks a part order: Japanese
 * order when either the address's country or the given country code is JP, and otherwise the
 * street lines followed by one combined city, state and postal line. formatMultilineAddress then
 * drops blank parts and joins the rest.
 */
package com.squareup.address

import com.squareup.CountryCode
import com.squareup.protos.common.countries.Country
import com.squareup.protos.common.location.GlobalAddress

fun GlobalAddress?.formatMultilineAddress(
  countryCode: CountryCode
): String {
  // A null receiver yields "". Blank parts are filtered after ordering, so empty fields never
  // leave empty lines.
  return this?.let {
    addressParts(it, countryCode)
        .filterNot { it.isBlank() }
        .joinToString("\n")
  } ?: ""
}

private fun addressParts(
  globalAddress: GlobalAddress,
  countryCode: CountryCode
): List<String> {
  // Either signal alone selects Japanese ordering, for example a JP-coded address formatted with a
  // US country code.
  return if (globalAddress.country_code == Country.JP || countryCode == CountryCode.JP) {
    jPAddressParts(globalAddress)
  } else {
    defaultAddressParts(globalAddress)
  }
}

private fun jPAddressParts(globalAddress: GlobalAddress): List<String> {
  // Runs from the postal code through the districts and sublocalities to the street lines, and
  // listOfNotNull drops absent fields.
  return listOfNotNull(
      globalAddress.postal_code,
      globalAddress.administrative_district_level_1,
      globalAddress.administrative_district_level_2,
      globalAddress.administrative_district_level_3,
      globalAddress.locality,
      globalAddress.sublocality,
      globalAddress.sublocality_1,
      globalAddress.sublocality_2,
      globalAddress.sublocality_3,
      globalAddress.sublocality_4,
      globalAddress.sublocality_5,
      globalAddress.address_line_1,
      globalAddress.address_line_2,
      globalAddress.address_line_3,
      globalAddress.address_line_4,
      globalAddress.address_line_5

  )
}

private fun defaultAddressParts(globalAddress: GlobalAddress): List<String> {
  return listOfNotNull(
      globalAddress.address_line_1,
      globalAddress.address_line_2,
      globalAddress.address_line_3,
      globalAddress.address_line_4,
      globalAddress.address_line_5,
      addressLastLine(
          globalAddress
      )
  )
}

private fun addressLastLine(globalAddress: GlobalAddress): String {
  val state = globalAddress.administrative_district_level_1 ?: ""
  val postalCode = globalAddress.postal_code ?: ""
  // trim removes the stray space when one side is missing: state "IL" with no postal code gives
  // "IL", and a city of "Springfield" then yields "Springfield, IL".
  val stateAndZip = "$state $postalCode".trim()
  val city = globalAddress.locality
  // With no city and no state or postal code this returns "", which the caller's blank filter
  // removes.
  return if (city.isNullOrBlank()) {
    stateAndZip
  } else if (stateAndZip.isNotBlank()) {
    "$city, $stateAndZip"
  } else {
    city
  }
}
