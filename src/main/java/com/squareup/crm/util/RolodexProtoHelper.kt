/*
 * Converts between the app's Address model and the GlobalAddress proto, and formats addresses as
 * display text. Country is mapped by enum constant name in both directions, and ZZ is read back as
 * no country. Loyalty helpers format a point-expiry date with a given DateFormat. They also fill a
 * localized expiration-policy phrase whose unit word comes from getExpirationPeriodUnitString.
 */
@file:JvmName("RolodexProtoHelper")

package com.squareup.crm.util

import com.squareup.CountryCode
import com.squareup.address.Address
import com.squareup.protos.client.loyalty.GetExpiringPointsStatusResponse
import com.squareup.protos.common.countries.Country
import com.squareup.protos.common.location.GlobalAddress
import com.squareup.sdk.reader.api.R
import com.squareup.server.account.protos.CalendarPeriod
import com.squareup.server.account.protos.ExpirationPolicy
import com.squareup.util.Res
import com.squareup.util.Times
import java.text.DateFormat

fun Address.toGlobalAddress() = GlobalAddress.Builder()
    .address_line_1(street)
    .address_line_2(apartment)
    .locality(city)
    .administrative_district_level_1(state)
    .postal_code(postalCode)
    .country_code(country?.let { Country.valueOf(it.name) })
    .build()

fun GlobalAddress.toAddress() = Address(
  address_line_1,
  address_line_2,
  locality,
  administrative_district_level_1,
  postal_code,
  if (country_code != null && country_code != Country.ZZ) {
    CountryCode.parseCountryCode(country_code.name)
  } else {
    null
  }
)

/**
 * Drops the apartment when the street is blank, then skips null or blank parts. For example,
 * street "1 Main St", apartment "4", city "" and state "CA" give "1 Main St, 4, CA".
 */
fun Address.formatSingleLine() = listOf(street,
    apartment.takeUnless { street.isBlank() },
    city,
    state)
    .filterNot { it.isNullOrBlank() }
    .joinToString(", ")

/**
 * Yields up to three lines: the two address lines joined, then locality and district joined, then
 * the postal code. Empty lines are dropped, and a null address gives an empty list.
 */
fun GlobalAddress?.toList(): List<String> = when {
  this == null -> listOf()
  else        -> listOf(
      listOf(address_line_1, address_line_2)
          .filterNot { it.isNullOrBlank() }
          .joinToString(", "),
      listOf(locality, administrative_district_level_1)
          .filterNot { it.isNullOrBlank() }
          .joinToString(", "),
      postal_code
  ).filterNot { it.isNullOrBlank() }
}

/**
 * Passes month_of_year minus one, so March (3) is passed as 2.
 */
fun GetExpiringPointsStatusResponse.ExpiringPointsDeadline.formatDate(dateFormat: DateFormat): String = dateFormat.format(
    Times.asDate(
        expires_at.year,
        expires_at.month_of_year.toInt() - 1,
        expires_at.day_of_month
    )
)

/**
 * With no expiration policy, returns the empty string.
 */
fun ExpirationPolicy.formatExpirationPolicy(
  pointsTerm: String,
  res: Res
): String {
  val period = expiration_period
  // A set period with a missing count or unit still formats, putting null into that placeholder.
  return if (period != null) {
    res.phrase(R.string.expiration_policy)
        .put("points_terminology", pointsTerm)
        .put("expiration_period", period.period?.toString())
        .put("expiration_unit", period.unit?.let { getExpirationPeriodUnitString(it, res) })
        .format()
        .toString()
  } else {
    ""
  }
}

private fun getExpirationPeriodUnitString(
  unit: CalendarPeriod.CalendarUnit,
  res: Res
) = when (unit) {
  CalendarPeriod.CalendarUnit.MONTHS -> res.getString(R.string.date_unit_months)
  CalendarPeriod.CalendarUnit.DAYS -> res.getString(R.string.date_unit_days)
  CalendarPeriod.CalendarUnit.YEARS -> res.getString(R.string.date_unit_years)
  CalendarPeriod.CalendarUnit.WEEKS -> res.getString(R.string.date_unit_weeks)
  else -> ""
}
