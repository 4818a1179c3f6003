package com.squareup.crm;

/**
 * The merchant's customer management settings, as RealCustomerManagementSettings implements them.
 */
public interface CustomerManagementSettings {
  /** Whether a customer's saved card can be charged. */
  boolean isCardOnFileEnabled();
}
