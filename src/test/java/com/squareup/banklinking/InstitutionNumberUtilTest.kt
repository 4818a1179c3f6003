/*
 * Checks the country-dependent check of bank institution numbers and the account-number check,
 * each with one accepted and one rejected input.
 */
package com.squareup.banklinking

import com.squareup.CountryCode.CA
import com.squareup.CountryCode.GB
import com.squareup.CountryCode.US
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InstitutionNumberUtilTest {
  @Test fun institutionAndAccountNumbersFollowTheCountryRules() {
    // For US, two nine-digit strings that differ only in their last digit get opposite answers, so
    // the check looks past length and characters.
    assertTrue(InstitutionNumberUtil.isPrimaryInstitutionNumber(US, "011000015"))
    assertFalse(InstitutionNumberUtil.isPrimaryInstitutionNumber(US, "011000016"))
    // For GB, six bare digits pass while the same digits with dashes fail, so separators are not
    // stripped first.
    assertTrue(InstitutionNumberUtil.isPrimaryInstitutionNumber(GB, "123456"))
    assertFalse(InstitutionNumberUtil.isPrimaryInstitutionNumber(GB, "12-34-56"))
    // With the same first argument, twelve digits pass and nine fail.
    assertTrue(InstitutionNumberUtil.isAccountNumber("002", "123456789012"))
    assertFalse(InstitutionNumberUtil.isAccountNumber("002", "123456789"))
  }
}
