package com.squareup.ui.crm.v2;

import androidx.annotation.Nullable;

import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;
import com.squareup.ui.crm.flow.CrmScopeType;
import com.squareup.ui.crm.flow.CrmScopeTypeKt;
import com.squareup.updatecustomerapi.UpdateCustomerFlow;

/**
 * An action event of the customer edit screens whose name is built from where the edit happens
 * (the analytics path), whether a customer is created or edited, and what was done.
 */
public class CrmDynamicEvent extends EventStreamEvent {
  private CrmDynamicEvent(String value) {
    super(EventStream.Name.ACTION, value);
  }

  /** E.g. "Customers Applet: Edit Customer: Email". */
  public static CrmDynamicEvent createEditContactEvent(String analyticsPathName,
      UpdateCustomerFlow.Type type, String action) {
    String edit = type == UpdateCustomerFlow.Type.CREATE ? "Create Customer" : "Edit Customer";
    return new CrmDynamicEvent(analyticsPathName + ": " + edit + ": " + action);
  }

  /** The analytics path of an update-customer flow opened from the given scope type. */
  public static String getUpdateCustomerAnalyticsPathType(@Nullable CrmScopeType crmScopeType) {
    if (CrmScopeTypeKt.isInvoicePath(crmScopeType)) {
      return "Invoices";
    } else if (CrmScopeTypeKt.inAddCustomerToSale(crmScopeType)) {
      return "Sale";
    } else if (CrmScopeTypeKt.inCustomersApplet(crmScopeType) || crmScopeType == null) {
      return "Customers Applet";
    }
    return crmScopeType.name();
  }
}
