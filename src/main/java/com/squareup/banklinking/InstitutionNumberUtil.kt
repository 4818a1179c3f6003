/*
 * Validates bank identifiers for account linking. Each value must first pass isNumeric, then a
 * per-country length rule; US primary numbers are delegated to RoutingNumberUtil instead. The
 * Canadian account-number check first reuses the primary check with CA, then looks up the length
 * fixed for each three-digit institution number.
 */
package com.squareup.banklinking

import com.squareup.CountryCode
import com.squareup.CountryCode.AU
import com.squareup.CountryCode.CA
import com.squareup.CountryCode.GB
import com.squareup.CountryCode.JP
import com.squareup.CountryCode.US
import com.squareup.util.isNumeric

object InstitutionNumberUtil {
  private const val BANK_CODE_LENGTH = 4
  private const val TRANSIT_NUMBER_LENGTH = 5
  private const val INSTITUTION_NUMBER_LENGTH = 3

  fun isPrimaryInstitutionNumber(
    countryCode: CountryCode,
    primaryInstitutionNumber: String
  ): Boolean {
    // A non-numeric string returns false here, so an unsupported country only throws once the
    // string passes this check.
    if (!primaryInstitutionNumber.isNumeric()) return false
    // Countries other than these five throw IllegalStateException from error().
    return when (countryCode) {
      US -> RoutingNumberUtil.isRoutingTransitNumber(primaryInstitutionNumber)
      CA -> primaryInstitutionNumber.length == INSTITUTION_NUMBER_LENGTH
      JP -> primaryInstitutionNumber.length == BANK_CODE_LENGTH
      GB -> primaryInstitutionNumber.length == SORT_CODE_LENGTH
      AU -> primaryInstitutionNumber.length == BSB_NUMBER_LENGTH
      else -> error("Unsupported country: $countryCode")
    }
  }

  fun isSecondaryInstitutionNumber(
    countryCode: CountryCode,
    secondaryInstitutionNumber: String
  ): Boolean {
    if (!secondaryInstitutionNumber.isNumeric()) return false

    // Only CA and JP limit length here. Every other numeric value is accepted, even one for an
    // unsupported country.
    return when (countryCode) {
      US -> true
      CA -> secondaryInstitutionNumber.length == TRANSIT_NUMBER_LENGTH
      JP -> secondaryInstitutionNumber.length == BRANCH_CODE_LENGTH
      GB -> true
      AU -> true
      else -> true
    }
  }

  // Known Canadian institution numbers have a fixed account number length; others are unbounded.
  fun accountNumberMaxLength(institutionNumber: String): Int {
    // Gives the longest length isAccountNumber accepts for the institution. For example, "002"
    // allows 7 or 12, so it returns 12.
    return when (institutionNumber) {
      "001" -> 7
      "002" -> 12
      "003" -> 7
      "004" -> 7
      "006" -> 7
      "010" -> 7
      "016" -> 9
      "614" -> 10
      "815" -> 7
      else -> Int.MAX_VALUE
    }
  }

  fun isAccountNumber(
    institutionNumber: String,
    accountNumber: String
  ): Boolean {
    // "02" fails the three-digit CA check and returns false before any lookup. "999" passes that
    // check and falls to the else branch.
    if (!isPrimaryInstitutionNumber(CA, institutionNumber)) return false

    val accountNumberLength = accountNumber.length
    return when (institutionNumber) {
      "001" -> accountNumberLength == 7
      "002" -> accountNumberLength == 7 || accountNumberLength == 12
      "003" -> accountNumberLength == 7
      "004" -> accountNumberLength == 7
      "006" -> accountNumberLength == 7
      "010" -> accountNumberLength == 7
      "016" -> accountNumberLength == 9
      "614" -> accountNumberLength == 10
      "815" -> accountNumberLength == 7
      // Unknown institutions accept any account number length.
      else -> true
    }
  }

  private const val BRANCH_CODE_LENGTH = 3

  private const val SORT_CODE_LENGTH = 6

  private const val BSB_NUMBER_LENGTH = 6
}
