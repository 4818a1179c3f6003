package com.squareup.crm.events;

import com.squareup.analytics.RegisterActionName;

/**
 * A customer added to a sale, with where they were picked from (e.g. "IN_CART_FROM_SEARCH"): the
 * sale's place and whether the customer came from the recent list or a search.
 */
public class CrmAddCustomerToSaleEvent extends CrmEvent {
  public final String source;

  public CrmAddCustomerToSaleEvent(String source) {
    super(RegisterActionName.CRM_ADD_CUSTOMER_TO_SALE);
    this.source = source;
  }
}
