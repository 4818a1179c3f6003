package com.squareup.analytics;

/**
 * The view names logged through Analytics.logView. Only value is logged. The constants come with the
 * code that logs them; none of it is in the build yet.
 */
public enum RegisterViewName {
  CRM_CHOOSE_GROUPS("CRM Choose Groups"),
  CRM_CREATE_GROUP("CRM Create Group"),
  CRM_CHOOSE_CUSTOMER("CRM Choose Customer"),
  CRM_V2_DIRECTORY_CREATE_CUSTOMER("CRM Directory Create Customer"),
  CRM_V2_DIRECTORY_EDIT_CUSTOMER("CRM Directory Edit Customer"),
  SYSTEM_PERMISSIONS_ENABLE_SETTINGS("System Permissions Enable Settings"),
  // The tender screens. No logged value is found in the tree: the value is the name.
  PAYMENT_FLOW_CHOOSE_COF_CUSTOMER("PAYMENT_FLOW_CHOOSE_COF_CUSTOMER"),
  PAYMENT_FLOW_THIRD_PARTY_CARD("PAYMENT_FLOW_THIRD_PARTY_CARD"),
  PAYMENT_FLOW_SPLIT_TENDER_THIRD_PARTY_CARD("PAYMENT_FLOW_SPLIT_TENDER_THIRD_PARTY_CARD"),
  /** Screens that name no view of their own. */
  UNKNOWN("Unknown");

  public final String value;

  RegisterViewName(String value) {
    this.value = value;
  }
}
