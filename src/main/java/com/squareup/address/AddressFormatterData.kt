/*
 * Holds the address fields the shipping formatter reads. It can be built from either an Address or
 * a User.ReceiptAddress, so both go through one layout path.
 */
package com.squareup.address

import com.squareup.CountryCode
import com.squareup.server.account.protos.User

/**
 * Data for formatting an address for shipping display
 */
internal class AddressFormatterData(
  val addressLine1: String?,
  val addressLine2: String?,
  val addressLine3: String?,
  val city: String?,
  val state: String?,
  val postalCode: String?,
  val country: CountryCode?
) {
  companion object {
    /**
     * Address has no third line, so an empty string is passed, and the formatter treats it like a
     * missing line.
     */
    fun fromAddress(address: Address): AddressFormatterData =
        AddressFormatterData(
            address.street,
            address.apartment,
            "",
            address.city,
            address.state,
            address.postalCode,
            address.country)

    /**
     * A null country_code is replaced by the US name before it is parsed.
     */
    fun fromReceiptAddress(address: User.ReceiptAddress): AddressFormatterData =
        AddressFormatterData(
            address.street1,
            address.street2,
            address.address_line_3,
            address.city,
            address.state,
            address.postal_code,
            CountryCode.parseCountryCode(address.country_code ?: CountryCode.US.name))
  }
}
