package com.squareup.analytics;

/**
 * The view names logged through Analytics.logView. Only value is logged. The constants come with the
 * code that logs them; none of it is in the build yet.
 */
public enum RegisterViewName {
  CRM_CHOOSE_GROUPS("CRM Choose Groups"),
  CRM_CREATE_GROUP("CRM Create Group"),
  CRM_V2_DIRECTORY_CREATE_CUSTOMER("CRM Directory Create Customer"),
  CRM_V2_DIRECTORY_EDIT_CUSTOMER("CRM Directory Edit Customer"),
  SYSTEM_PERMISSIONS_ENABLE_SETTINGS("System Permissions Enable Settings"),
  /** Screens that name no view of their own. */
  UNKNOWN("Unknown");

  public final String value;

  RegisterViewName(String value) {
    this.value = value;
  }
}
