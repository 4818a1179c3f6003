package com.squareup.crm;

import com.squareup.settings.server.AccountStatusSettings;

/** Defaults of the locally stored customer management settings, before the merchant sets them. */
final class CustomerManagementSettingHelper {
  /** Adding a customer before checkout starts off on a device until the merchant turns it on. */
  static boolean getDefaultForBeforeCheckoutSetting(AccountStatusSettings accountStatusSettings) {
    return false;
  }

  /** Adding a customer (and saving a card) after checkout starts off likewise. */
  static boolean getDefaultForAfterCheckoutSetting(AccountStatusSettings accountStatusSettings) {
    return false;
  }

  private CustomerManagementSettingHelper() {
  }
}
