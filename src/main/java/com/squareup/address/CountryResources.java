/*
 * Maps a CountryCode to Android resource ids for address, billing, receipt, legal and bank-account
 * text, plus a keyboard choice for postal codes. Almost every method is a stateless switch that
 * returns a country-specific id for a few listed codes and a default id for every other code. The
 * two listing methods instead sort the CountryFlagsAndNames entries with a name comparator built
 * from the given Resources. Sorting therefore depends on the current locale's strings.
 */
package com.squareup.address;

import android.content.res.Resources;

import androidx.annotation.ArrayRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.squareup.CountryCode;
import com.squareup.sdk.reader.api.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Provides access to locale-specific resources used to display and validate addresses.
 */
public class CountryResources {

  /**
   * Sentinel returned in place of a resource id by the two secondary-institution methods for
   * countries without a second bank number. Callers must compare against it before resolving the
   * value as a string.
   */
  public static final int NO_SECONDARY_INSTITUTION_NUMBER = -1;

  /**
   * Delegates to the CountryFlagsAndNames entry for the code, so it only works for codes that
   * table covers.
   */
  public static @StringRes int countryName(CountryCode countryCode) {
    return CountryFlagsAndNames.forCountryCode(countryCode).countryName;
  }

  public static @DrawableRes int flagId(CountryCode countryCode) {
    return CountryFlagsAndNames.forCountryCode(countryCode).flagId;
  }

  /**
   * <p>Returns all country codes, in the order given by the name comparator.</p>
   */
  public static CountryCode[] countryCodesOrderedByNameWithPaymentFirst(Resources res) {
    // A TreeSet keeps entries in comparator order. It drops any entry the comparator reports as
    // equal to one already added, so two countries with identical display names would leave only
    // the first.
    final Set<CountryFlagsAndNames> sortedCountries =
        new TreeSet<>(new CountryFlagsAndNames.CountryByNameComparator(res));
    sortedCountries.addAll(Arrays.asList(CountryFlagsAndNames.values()));

    // The array is sized from the set rather than from values(), so it matches the set after any
    // entries have been dropped.
    final CountryCode[] result = new CountryCode[sortedCountries.size()];
    int i = 0;
    for (CountryFlagsAndNames flagsAndName : sortedCountries) {
      result[i++] = flagsAndName.countryCode;
    }

    return result;
  }

  /**
   * <p>Returns the country codes that support payments, in the order given by the name
   * comparator.</p>
   */
  public static CountryCode[] countryCodesWithPayments(Resources res) {
    // Builds the same name-ordered set as the method above, then filters it.
    final Set<CountryFlagsAndNames> payments =
        new TreeSet<>(new CountryFlagsAndNames.CountryByNameComparator(res));
    payments.addAll(Arrays.asList(CountryFlagsAndNames.values()));

    List<CountryCode> countryList = new ArrayList<>();

    for (CountryFlagsAndNames flagsAndName : payments) {
      // Only countries whose CountryCode has hasPayments set are kept; the name order from the set
      // is preserved.
      if (flagsAndName.countryCode.hasPayments) {
        countryList.add(flagsAndName.countryCode);
      }
    }

    CountryCode[] countryArray = new CountryCode[countryList.size()];
    // The array already has the exact size, so toArray fills it in place and returns that same
    // array.
    return countryList.toArray(countryArray);
  }

  public static @StringRes int apartmentHint(CountryCode countryCode) {
    // CA and JP get the unit hint; US and every unlisted code get the suite hint.
    switch (countryCode) {
      case US:
        return R.string.apartment_suite_hint;

      case CA:
        return R.string.apartment_unit_hint;

      case JP:
        return R.string.apartment_unit_hint;

      default:
        return R.string.apartment_suite_hint;
    }
  }

  public static @StringRes int postalHint(CountryCode countryCode) {
    // GB and AU share the postcode hint, US gets the zip hint, and all others get the generic
    // postal hint.
    switch (countryCode) {
      case GB:
      case AU:
        return R.string.postcode_hint;

      case US:
        return R.string.zip_code_hint;

      default:
        return R.string.postal_hint;
    }
  }

  public static @StringRes int postalCardHint(CountryCode countryCode) {
    // Same mapping as postalHint except for US, which returns R.string.zip instead of the zip
    // hint.
    switch (countryCode) {
      case GB:
      case AU:
        return R.string.postcode_hint;

      case US:
        return R.string.zip;

      default:
        return R.string.postal_hint;
    }
  }

  public static @StringRes int billingMessage(CountryCode countryCode) {
    // JP has no message of its own; it falls through to the default, which is the same postal
    // message CA uses.
    switch (countryCode) {
      case US:
        return R.string.crm_cardonfile_verifyzip_message;

      case CA:
        return R.string.crm_cardonfile_verifypostal_message;

      case AU:
        return R.string.crm_cardonfile_verifypostcode_message;

      case GB:
        return R.string.crm_cardonfile_verifypostcode_message_uk;

      case JP:
      default:
        return R.string.crm_cardonfile_verifypostal_message;
    }
  }

  public static @StringRes int billingMessageNoCardName(CountryCode countryCode) {
    // Mirrors billingMessage case by case, using the variants without a card name.
    switch (countryCode) {
      case US:
        return R.string.crm_cardonfile_verifyzip_message_no_card_name;
      case CA:
        return R.string.crm_cardonfile_verifypostal_message_no_card_name;
      case AU:
        return R.string.crm_cardonfile_verifypostcode_message_no_card_name;
      case GB:
        return R.string.crm_cardonfile_verifypostcode_message_uk_no_card_name;
      case JP:
      default:
        return R.string.crm_cardonfile_verifypostal_message_no_card_name;
    }
  }

  public static @StringRes int billingTitle(CountryCode countryCode) {
    // Unlike the messages, AU and GB share one title; the UK-specific variant exists only for the
    // message.
    switch (countryCode) {
      case US:
        return R.string.crm_cardonfile_verifyzip_title;

      case CA:
        return R.string.crm_cardonfile_verifypostal_title;

      case AU:
      case GB:
        return R.string.crm_cardonfile_verifypostcode_title;

      case JP:
      default:
        return R.string.crm_cardonfile_verifypostal_title;
    }
  }

  public static @StringRes int stateHint(CountryCode countryCode) {
    // Unlisted countries fall back to the province hint, the same one CA uses.
    switch (countryCode) {
      case AU:
        return R.string.state_or_territory_hint;
      case CA:
        return R.string.province_hint;
      case GB:
        return R.string.county_hint;
      case US:
        return R.string.state_hint;
      default:
        return R.string.province_hint;
    }
  }

  /**
   * CA, JP and US have their own legal text, and every other code gets the "other" text.
   */
  public static @StringRes int legalDocuments(CountryCode countryCode) {
    switch (countryCode) {
      case CA:
        return R.string.activation_legal_documents_ca;
      case JP:
        return R.string.activation_legal_documents_jp;
      case US:
        return R.string.activation_legal_documents_us;
      default:
        return R.string.activation_legal_documents_other;
    }
  }

  public static @StringRes int legalDocumentsForHelperAndPrompt(CountryCode countryCode) {
    switch (countryCode) {
      case CA:
        return R.string.activation_legal_documents_helper_prompt_ca;
      case JP:
        return R.string.activation_legal_documents_helper_prompt_jp;
      case US:
        return R.string.activation_legal_documents_helper_prompt_us;
      default:
        return R.string.activation_legal_documents_helper_prompt_other;
    }
  }

  /**
   * Only US and CA have their own URL arrays; JP and all others get the "other" array. Callers
   * pair this with legalUrlNamesId, which has its own JP entry.
   */
  public static @ArrayRes int legalUrlsId(CountryCode countryCode) {
    switch (countryCode) {
      case US:
        return R.array.activation_legal_urls_us;
      case CA:
        return R.array.activation_legal_urls_ca;
      default:
        return R.array.activation_legal_urls_other;
    }
  }

  public static @ArrayRes int legalUrlNamesId(CountryCode countryCode) {
    switch (countryCode) {
      case CA:
        return R.array.activation_legal_url_names_ca;
      case JP:
        return R.array.activation_legal_url_names_jp;
      case US:
        return R.array.activation_legal_url_names_us;
      default:
        return R.array.activation_legal_url_names_other;
    }
  }

  public static @StringRes int noReceiptId(CountryCode countryCode) {
    // Only US shows the "no thanks" label; every other country shows the no-receipt label.
    switch (countryCode) {
      case US:
        return R.string.buyer_no_thanks;
      default:
        return R.string.buyer_receipt_no_receipt;
    }
  }

  public static @StringRes int smsReceiptDisclaimerId(CountryCode countryCode) {
    // AU and JP share one SMS disclaimer, three other countries have their own, and the rest use
    // the default.
    switch (countryCode) {
      case AU:
      case JP:
        return R.string.checkout_flow_sms_receipt_disclaimer_au_japan;
      case CA:
        return R.string.checkout_flow_sms_receipt_disclaimer_canada;
      case GB:
        return R.string.checkout_flow_sms_receipt_disclaimer_uk;
      case US:
        return R.string.checkout_flow_sms_receipt_disclaimer_us;
      default:
        return R.string.checkout_flow_sms_receipt_disclaimer_default;
    }
  }

  public static @StringRes int emailReceiptDisclaimerId(CountryCode countryCode) {
    // Same grouping as smsReceiptDisclaimerId, applied to the email disclaimer strings.
    switch (countryCode) {
      case AU:
      case JP:
        return R.string.checkout_flow_email_receipt_disclaimer_au_japan;
      case CA:
        return R.string.checkout_flow_email_receipt_disclaimer_canada;
      case GB:
        return R.string.checkout_flow_email_receipt_disclaimer_uk;
      case US:
        return R.string.checkout_flow_email_receipt_disclaimer_us;
      default:
        return R.string.checkout_flow_email_receipt_disclaimer_default;
    }
  }

  public static @StringRes int generalReceiptDisclaimerId(CountryCode countryCode) {
    // Only AU and GB return a real disclaimer; every other code returns the R.string.empty
    // resource id rather than a sentinel.
    switch (countryCode) {
      case AU:
      case GB:
        return R.string.checkout_flow_receipt_disclaimer;
      default:
        return R.string.empty;
    }
  }

  public static @StringRes int cardOnFileLinkEmailDisclaimer(CountryCode countryCode) {
    // GB gets its own email disclaimer, and every other country shares the generic one.
    switch (countryCode) {
      case GB:
        return R.string.crm_cardonfile_customer_email_disclaimer_uk;
      default:
        return R.string.crm_cardonfile_customer_email_disclaimer;
    }
  }

  public static @StringRes int primaryInstitutionNumber(CountryCode countryCode) {
    // The country with enum ordinal 52 uses a BIC.
    if (countryCode.ordinal() == 52) {
      return R.string.bic;
    }
    // The ordinal check above runs first, so it takes priority over any case in this switch. US
    // and unlisted codes get the routing-number label.
    switch (countryCode) {
      case AU:
        return R.string.bsb_number;
      case CA:
        return R.string.institution_number;
      case GB:
        return R.string.sort_code;
      case JP:
        return R.string.bank_code;
      case US:
      default:
        return R.string.routing_number;
    }
  }

  public static @StringRes int secondaryInstitutionNumber(CountryCode countryCode) {
    // Only CA and JP have a second bank number. For example, AU returns -1, which callers must
    // treat as "no second field" rather than as a string id.
    switch (countryCode) {
      case CA:
        return R.string.transit_number;
      case JP:
        return R.string.branch_code;
      default:
        return NO_SECONDARY_INSTITUTION_NUMBER;
    }
  }

  public static @StringRes int invalidPrimaryInstitutionNumberMessage(CountryCode countryCode) {
    // Same country grouping as primaryInstitutionNumber, but with no ordinal override: the
    // ordinal-52 country gets the routing message here, not a BIC message.
    switch (countryCode) {
      case AU:
        return R.string.invalid_bsb_number_message;
      case CA:
        return R.string.invalid_institution_number_message;
      case GB:
        return R.string.invalid_sort_code_message;
      case JP:
        return R.string.invalid_bank_message;
      case US:
      default:
        return R.string.invalid_routing_message;
    }
  }

  public static @StringRes int invalidSecondaryInstitutionNumberMessage(CountryCode countryCode) {
    // Returns the same -1 sentinel as secondaryInstitutionNumber for countries without a second
    // number, so the two methods stay consistent.
    switch (countryCode) {
      case CA:
        return R.string.invalid_transit_number_message;
      case JP:
        return R.string.invalid_branch_message;
      default:
        return NO_SECONDARY_INSTITUTION_NUMBER;
    }
  }

  public static boolean prefersAlphanumericKeyboardForPostal(CountryCode countryCode) {
    // AU, JP and US return false; every other country, such as GB or CA, returns true.
    switch (countryCode) {
      case AU:
      case JP:
      case US:
        return false;
      default:
        return true;
    }
  }
}
