/*
 * Converts a rolodex Contact's profile into a comms CustomerInformation message, copying name,
 * contact, company, address and birthday fields one by one. Fields that are blank in the profile
 * are left unset on the builder rather than copied as empty strings, and the birthday is rebuilt
 * as a nested Birthday message through toBirthday.
 */
package com.squareup.x2.customers;

import androidx.annotation.Nullable;

import com.squareup.comms.protos.common.CustomerInformation;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.CustomerProfile;
import com.squareup.protos.common.location.GlobalAddress;
import com.squareup.protos.common.time.YearMonthDay;
import com.squareup.util.Strings;

import javax.inject.Inject;

public class CustomerInformationHelper {

  @Inject
  public CustomerInformationHelper() {
  }

  /**
   * Returns null when the contact or its profile is missing, so callers must handle a null result;
   * otherwise it returns a built message even if every field was blank.
   */
  @Nullable public CustomerInformation toCustomerInformation(@Nullable Contact contact) {
    if (contact == null || contact.profile == null) {
      return null;
    }
    CustomerProfile profile = contact.profile;
    CustomerInformation.Builder builder = new CustomerInformation.Builder();
    if (!Strings.isBlank(profile.given_name)) builder.first_name(profile.given_name);
    if (!Strings.isBlank(profile.surname)) builder.last_name(profile.surname);
    if (!Strings.isBlank(profile.email_address)) builder.email(profile.email_address);
    if (!Strings.isBlank(profile.phone_number)) builder.phone_number(profile.phone_number);
    if (!Strings.isBlank(profile.company_name)) builder.company(profile.company_name);
    GlobalAddress address = profile.address;
    // A null address skips all five address fields; address_line_1 maps to street_address and
    // address_line_2 to apartment.
    if (address != null) {
      if (!Strings.isBlank(address.address_line_1)) builder.street_address(address.address_line_1);
      if (!Strings.isBlank(address.address_line_2)) builder.apartment(address.address_line_2);
      if (!Strings.isBlank(address.locality)) builder.city(address.locality);
      if (!Strings.isBlank(address.administrative_district_level_1))
        builder.state(address.administrative_district_level_1);
      if (!Strings.isBlank(address.postal_code)) builder.postal_code(address.postal_code);
    }
    if (profile.birthday != null) {
      builder.birthday(toBirthday(profile.birthday));
    }
    return builder.build();
  }

  /**
   * Copies year, month and day straight across with no range checks.
   */
  private CustomerInformation.Birthday toBirthday(YearMonthDay birthday) {
    return new CustomerInformation.Birthday.Builder()
        .year(birthday.year)
        .month(birthday.month_of_year)
        .day(birthday.day_of_month)
        .build();
  }
}
