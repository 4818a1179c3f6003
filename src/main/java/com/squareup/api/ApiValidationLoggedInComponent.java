/*
 * Exposes the logged-in objects that API validation needs: employee passcode management, the jail
 * keeper, the user token, the currency code, the current transaction and the customer service
 * helper.
 */
package com.squareup.api;

import com.squareup.crm.RolodexServiceHelper;
import com.squareup.jailkeeper.JailKeeper;
import com.squareup.payment.Transaction;
import com.squareup.permissions.PasscodeEmployeeManagement;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.user.UserToken;

public interface ApiValidationLoggedInComponent {
  PasscodeEmployeeManagement passcodeEmployeeManagement();

  JailKeeper jailKeeper();

  @UserToken String userToken();

  CurrencyCode currencyCode();

  Transaction transaction();

  RolodexServiceHelper rolodexServiceHelper();
}
