package com.squareup.crm;

/**
 * The merchant's customer management settings, as RealCustomerManagementSettings implements them.
 */
public interface CustomerManagementSettings {
  /** Whether customer management may be used at all. */
  boolean isAllowed();

  /** Whether the customer management section of settings is shown. */
  boolean shouldDisplaySettingSectionOn();

  boolean isAddCustomerToSaleEnabled();

  boolean isBeforeCheckoutEnabled();

  void setBeforeCheckoutEnabled(boolean enable);

  boolean isAfterCheckoutEnabled();

  void setAfterCheckoutEnabled(boolean enable);

  boolean isSaveCardEnabled();

  void setSaveCardEnabled(boolean enabled);

  boolean isSaveCardPostTransactionEnabled();

  void setSaveCardPostTransactionEnabled(boolean enabled);

  /** Whether a customer's saved card can be charged. */
  boolean isCardOnFileEnabled();

  boolean isCardOnFileFeatureEnabled();

  boolean isEmvCardOnFileFeatureEnabled();

  boolean showCardButtonEnabledForTenderType(boolean showCardButtonByDefault,
      boolean isContactCardEmv);
}
