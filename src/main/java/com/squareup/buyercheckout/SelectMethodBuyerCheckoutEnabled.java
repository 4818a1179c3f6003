package com.squareup.buyercheckout;

/** Whether the select method screen offers buyer checkout as a tender option. */
public interface SelectMethodBuyerCheckoutEnabled {
  boolean isEnabled();
}
