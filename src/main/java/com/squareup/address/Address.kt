/*
 * Models a postal address as a parcelable data class and converts it to and from GlobalAddress,
 * the Connect v2 Address, merchant profile entities and ShippingBody. The public constructor turns
 * each null text field into an empty string. Because of this, the completeness and emptiness
 * checks only test for empty strings. The private primary constructor takes an extra _ignore flag
 * so that its signature differs from the public one, which has the same fields but nullable.
 */
package com.squareup.address

import android.os.Parcelable
import com.squareup.CountryCode
import com.squareup.protos.common.countries.Country
import com.squareup.protos.common.location.GlobalAddress
import com.squareup.server.account.MerchantProfileResponse
import com.squareup.server.shipping.ShippingBody
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlinx.android.parcel.Parcelize

/**
 * A postal address whose missing text fields default to empty strings.
 */
@Parcelize
data class Address private constructor(
  @JvmField val street: String,
  @JvmField val apartment: String,
  @JvmField val city: String,
  @JvmField val state: String,
  @JvmField val postalCode: String,
  @JvmField val country: CountryCode?,
  private val _ignore: Boolean
) : Parcelable {

  /**
   * A null text field becomes "", while country stays nullable. _ignore is always false here.
   */
  constructor(
    street: String?,
    apartment: String?,
    city: String?,
    state: String?,
    postalCode: String?,
    country: CountryCode?
  ) : this(
      street = street ?: "",
      apartment = apartment ?: "",
      city = city ?: "",
      state = state ?: "",
      postalCode = postalCode ?: "",
      country = country,
      _ignore = false
  )

  /**
   * Uses the countryCode argument rather than this address's own country. It matches Country by
   * enum name through valueOf, which throws IllegalArgumentException if no constant has that name.
   */
  fun toGlobalAddress(countryCode: CountryCode): GlobalAddress {
    return GlobalAddress.Builder()
        .address_line_1(street)
        .address_line_2(apartment)
        .locality(city)
        .administrative_district_level_1(state)
        .postal_code(postalCode)
        .country_code(Country.valueOf(countryCode.name))
        .build()
  }

  /**
   * Returns true if street, city, state and postal code are filled in and [country] is set.
   */
  fun isComplete() =
    street.isNotEmpty() && city.isNotEmpty() && state.isNotEmpty() && postalCode.isNotEmpty() &&
        country != null

  /**
   * Because && short-circuits, PoBoxChecker is called only after isComplete has passed.
   */
  fun isCompleteAndWithoutPoBox() =
    isComplete() && !PoBoxChecker.isPoBox(this)

  /**
   * Returns true if street, city, postal code and state are all empty. [apartment] and [country]
   * are not checked.
   */
  fun isEmpty() =
    street.isEmpty() && city.isEmpty() && postalCode.isEmpty() && state.isEmpty()

  /** Builds a [ShippingBody] for [name], using this address's [country] unless one is given. */
  @JvmOverloads
  fun toShippingBody(name: String, country: CountryCode? = this.country): ShippingBody {
    // Passes the fields through unchanged, so empty strings reach the ShippingBody as "" and never
    // as null.
    return ShippingBody(name, street, apartment, city, state, postalCode, country)
  }

  companion object {

    /**
     * EMPTY has all empty strings and a null country, so isEmpty is true and isComplete is false.
     */
    @JvmField val EMPTY = Address("", "", "", "", "", null)

    @JvmStatic
    fun fromGlobalAddress(address: GlobalAddress): Address {
      // Calls country_code.name directly, unlike the Connect v2 conversion below, which maps a
      // missing country to null.
      return Address(
          address.address_line_1,
          address.address_line_2,
          address.locality,
          address.administrative_district_level_1,
          address.postal_code,
          CountryCode.valueOf(address.country_code.name)
      )
    }

    @JvmStatic
    fun fromConnectV2Address(address: com.squareup.protos.connect.v2.resources.Address): Address {
      // A missing country gives a null CountryCode instead of failing.
      return Address(
          address.address_line_1,
          address.address_line_2,
          address.locality,
          address.administrative_district_level_1,
          address.postal_code,
          address.country?.name?.let { CountryCode.valueOf(it) }
      )
    }

    /**
     * Here the country code is a string parsed by parseCountryCode, and a null string gives a null
     * country.
     */
    @JvmStatic
    fun from(entity: MerchantProfileResponse.Entity) =
      Address(
          entity.street1,
          entity.street2,
          entity.city,
          entity.state,
          entity.postal_code,
          entity.country_code?.let { CountryCode.parseCountryCode(it) }
      )
  }
}
