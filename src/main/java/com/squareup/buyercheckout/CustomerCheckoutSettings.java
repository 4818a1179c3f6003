package com.squareup.buyercheckout;

/**
 * Whether the seller has customer (buyer) checkout on by default, and whether it skips the cart
 * screen.
 */
public interface CustomerCheckoutSettings {
  boolean isDefaultCustomerCheckoutEnabled();

  boolean isSkipCartScreenEnabled();

  void setDefaultCustomerCheckoutEnabled(boolean defaultBuyerCheckoutEnabled);

  void setSkipCartScreenEnabled(boolean skipCartScreenEnabled);
}
