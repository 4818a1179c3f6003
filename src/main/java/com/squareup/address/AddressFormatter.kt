/*
 * Turns an address into display text, either one comma-joined line from an Address or a list of
 * lines whose layout depends on the country. Both Address and User.ReceiptAddress are first copied
 * into AddressFormatterData, then sent by country to a Japanese, French or default layout. A null
 * input gives an empty list. The French and default layouts share getStreetAddress for their
 * street lines.
 */
@file:JvmName("AddressFormatter")

package com.squareup.address

import com.squareup.CountryCode
import com.squareup.server.account.protos.User

// Ideographic (full-width) space used in Japanese addresses.
const val JAPAN_ADDRESS_LARGE_SPACE = "\u3000"

/**
 * Example: street "1 Main", apartment null, city "Town", state "CA", postalCode "" gives
 * cityStateZip "CA" and the result "1 Main, Town, CA".
 */
fun Address.toOneLineDisplayString(): String {
  // Single-line format for all addresses:
  // "street, apartment, city, state postalCode", skipping empty parts.
  val cityStateZip = listOfNotNull(state, postalCode).filter { it.isNotEmpty() }.joinToString(" ")
  val addressList = listOfNotNull(street, apartment, city, cityStateZip)
      .filter { it.isNotEmpty() }
  return addressList.joinToString(", ", "", "")
}

fun Address.toTwoLineDisplayString(): String {
  // The number of lines follows the layout, so this can give more than two lines, for example
  // three when a default address has a third street line.
  return formatForShippingDisplay(this).joinToString("\n")
}

fun formatForShippingDisplay(address: Address?): List<String> =
    if (address == null) {
      listOf()
    } else formatForShippingDisplay(
        AddressFormatterData.fromAddress(address))

fun formatForShippingDisplay(address: User.ReceiptAddress?): List<String> =
    if (address == null) {
      listOf()
    } else formatForShippingDisplay(
        AddressFormatterData.fromReceiptAddress(address))

private fun formatForShippingDisplay(address: AddressFormatterData) =
    when (address.country) {
      CountryCode.JP -> createJapanAddress(address)
      CountryCode.FR -> createFranceAddress(address)
      else -> createAddress(address)
    }

/**
 * Gives up to three lines: the postal code after the 〒 mark, then the prefecture and city, then
 * the street lines joined by single spaces. Example: postal "100-0001", state "13", city "X",
 * street1 "1-1" gives the 〒 line, then the jpState name for "13" followed by " X", then "1-1".
 */
private fun createJapanAddress(address: AddressFormatterData): List<String> {
  val postalCode = address.postalCode.orEmpty().let {
    if (it.isNotBlank()) {
      "〒$it"
    } else {
      ""
    }
  }
  var form = StringBuilder()
  // State values outside the code table come back unchanged, so free-text states are still shown.
  val local = address.state.jpState()
  val city = address.city
  val street1 = address.addressLine1
  val street2 = address.addressLine2
  val street3 = address.addressLine3

  if (!local.isNullOrBlank()) {
    form.append(local)
  }

  if (!city.isNullOrBlank()) {
    if (form.isNotEmpty()) {
      form.append(" ")
    }
    // Full-width spaces are stripped from the city.
    form.append(city.replace(JAPAN_ADDRESS_LARGE_SPACE, ""))
  }

  var address = StringBuilder()
  if (!street1.isNullOrBlank()) {
    address.append(street1)
  }
  if (!street2.isNullOrBlank()) {
    if (address.isNotEmpty()) {
      address.append(" ")
    }
    address.append(street2)
  }
  if (!street3.isNullOrBlank()) {
    if (address.isNotEmpty()) {
      address.append(" ")
    }
    address.append(street3)
  }
  // The filter drops a missing postal code and any builder that stayed empty.
  return listOf(postalCode, form.toString(), address.toString())
      .filter { it.isNotBlank() }
}

/**
 * Puts the postal code before the city and adds the state after a comma. For example, zip "75001",
 * city "Paris" and a blank state give "75001 Paris".
 */
private fun createFranceAddress(address: AddressFormatterData): List<String> {
  val shippingAddressLines = arrayListOf<String>()
  shippingAddressLines.addAll(getStreetAddress(address))

  val city = address.city
  val state = address.state
  val zip = address.postalCode

  // When both city and zip are blank, a state on its own is not shown.
  if (city.isNullOrBlank() && zip.isNullOrBlank()) {
    return shippingAddressLines
  }

  val cityStateZip = StringBuilder()
  if (!zip.isNullOrBlank()) {
    cityStateZip.append(zip)
  }

  if (!city.isNullOrBlank()) {
    if (cityStateZip.isNotEmpty()) {
      cityStateZip.append(" ")
    }
    cityStateZip.append(city)
  }

  if (!state.isNullOrBlank()) {
    if (cityStateZip.isNotEmpty()) {
      cityStateZip.append(", ")
    }
    cityStateZip.append(state)
  }

  shippingAddressLines.add(cityStateZip.toString())

  return shippingAddressLines
}

private fun createAddress(address: AddressFormatterData): List<String> {
  val shippingAddressLines = arrayListOf<String>()
  shippingAddressLines.addAll(getStreetAddress(address))
  shippingAddressLines.addAll(getCityStateAndZip(address))
  return shippingAddressLines
}

private fun getStreetAddress(address: AddressFormatterData): List<String> {
  val address1 = address.addressLine1
  if (address1.isNullOrBlank()) {
    return listOf()
  }

  var shippingAddressLines = arrayListOf<String>()

  val address2 = address.addressLine2
  val address3 = address.addressLine3

  val streetAddress = StringBuilder()
  streetAddress.append(address1)
  if (!address2.isNullOrBlank()) {
    streetAddress.append(", ")
    streetAddress.append(address2)
  }
  shippingAddressLines.add(streetAddress.toString())
  if (!address3.isNullOrBlank()) {
    shippingAddressLines.add(address3!!)
  }

  return shippingAddressLines
}

/**
 * Example: "Springfield", "IL", "62701" gives "Springfield, IL 62701". A state with no city and no
 * zip gives no line.
 */
private fun getCityStateAndZip(address: AddressFormatterData): List<String> {
  val city = address.city
  val state = address.state
  val zip = address.postalCode

  if (city.isNullOrBlank() && zip.isNullOrBlank()) {
    return listOf()
  }

  val cityStateZip = StringBuilder()
  if (!city.isNullOrBlank()) {
    cityStateZip.append(city)
  }
  if (!state.isNullOrBlank()) {
    if (cityStateZip.isNotEmpty()) {
      cityStateZip.append(", ")
    }
    cityStateZip.append(state)
  }
  if (!zip.isNullOrBlank()) {
    if (cityStateZip.isNotEmpty()) {
      cityStateZip.append(" ")
    }
    cityStateZip.append(zip)
  }

  return listOf(cityStateZip.toString())
}

/**
 * Maps the codes "01" through "47" to the fixed names listed below. Any other value, including
 * null, is returned as it is.
 */
@Suppress("ComplexMethod", "MagicNumber")
fun String?.jpState(): CharSequence? = when (this) {
  "01" -> "北海道"
  "02" -> "青森県"
  "03" -> "岩手県"
  "04" -> "宮城県"
  "05" -> "秋田県"
  "06" -> "山形県"
  "07" -> "福島県"
  "08" -> "茨城県"
  "09" -> "栃木県"
  "10" -> "群馬県"
  "11" -> "埼玉県"
  "12" -> "千葉県"
  "13" -> "東京都"
  "14" -> "神奈川県"
  "15" -> "新潟県"
  "16" -> "富山県"
  "17" -> "石川県"
  "18" -> "福井県"
  "19" -> "山梨県"
  "20" -> "長野県"
  "21" -> "岐阜県"
  "22" -> "静岡県"
  "23" -> "愛知県"
  "24" -> "三重県"
  "25" -> "滋賀県"
  "26" -> "京都府"
  "27" -> "大阪府"
  "28" -> "兵庫県"
  "29" -> "奈良県"
  "30" -> "和歌山県"
  "31" -> "鳥取県"
  "32" -> "島根県"
  "33" -> "岡山県"
  "34" -> "広島県"
  "35" -> "山口県"
  "36" -> "徳島県"
  "37" -> "香川県"
  "38" -> "愛媛県"
  "39" -> "高知県"
  "40" -> "福岡県"
  "41" -> "佐賀県"
  "42" -> "長崎県"
  "43" -> "熊本県"
  "44" -> "大分県"
  "45" -> "宮崎県"
  "46" -> "鹿児島県"
  "47" -> "沖縄県"
  else -> this
}
