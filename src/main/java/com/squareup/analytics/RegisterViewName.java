package com.squareup.analytics;

/**
 * The view names logged through Analytics.logView. Only value is logged. The constants come with the
 * code that logs them; none of it is in the build.
 */
public enum RegisterViewName implements EventNamedView {
  // The instant deposit and balance applet analytics. No logged value is found in the tree: the value is the name.
  INSTANT_DEPOSIT_HEADER_AVAILABLE_BALANCE("INSTANT_DEPOSIT_HEADER_AVAILABLE_BALANCE"),
  INSTANT_DEPOSIT_HEADER_ERROR("INSTANT_DEPOSIT_HEADER_ERROR"),
  TRANSFER_REPORTS_AVAILABLE_BALANCE("TRANSFER_REPORTS_AVAILABLE_BALANCE"),
  TRANSFER_REPORTS_ERROR("TRANSFER_REPORTS_ERROR"),
  TRANSFER_REPORTS_SUMMARY("TRANSFER_REPORTS_SUMMARY"),
  BALANCE_APPLET_AVAILABLE_BALANCE("BALANCE_APPLET_AVAILABLE_BALANCE"),
  BALANCE_APPLET_TRANSFER_REPORTS_AVAILABLE_BALANCE("BALANCE_APPLET_TRANSFER_REPORTS_AVAILABLE_BALANCE"),
  // The referral screen. No logged value is found in the tree: the value is the name.
  HELP_FLOW_REFERRAL("HELP_FLOW_REFERRAL"),
  // The activity applet's screens. No logged value is found in the tree: the value is the name.
  ACTIVITY("ACTIVITY"),
  TRANSACTION_DETAIL("TRANSACTION_DETAIL"),
  ISSUE_REFUND("ISSUE_REFUND"),
  INSTANT_DEPOSIT_HEADER_DEPOSITING_SUCCESS("INSTANT_DEPOSIT_HEADER_DEPOSITING_SUCCESS"),
  // The buyer checkout screens. No logged value is found in the tree: the value is the name.
  CUSTOMER_CHECKOUT_BUYER_CART("CUSTOMER_CHECKOUT_BUYER_CART"),
  CUSTOMER_CHECKOUT_PAYMENT_PROMPT("CUSTOMER_CHECKOUT_PAYMENT_PROMPT"),
  // The select method screen's collect cash dialog and split tender cancel warning. No logged value
  // is found in the tree: the value is the name.
  COLLECT_CASH_DIALOG("COLLECT_CASH_DIALOG"),
  SPLIT_TENDER_CANCEL_WARNING("SPLIT_TENDER_CANCEL_WARNING"),
  CRM_CHOOSE_GROUPS("CRM Choose Groups"),
  CRM_CREATE_GROUP("CRM Create Group"),
  CRM_CHOOSE_CUSTOMER("CRM Choose Customer"),
  // The save-card screens. No logged value is found in the tree: the value is the name.
  CRM_CUSTOMER_SAVE_CARD("CRM_CUSTOMER_SAVE_CARD"),
  CRM_CUSTOMER_CUSTOMER_EMAIL("CRM_CUSTOMER_CUSTOMER_EMAIL"),
  CRM_CUSTOMER_VERIFY_ZIPCODE("CRM_CUSTOMER_VERIFY_ZIPCODE"),
  CRM_CUSTOMER_DIP_PROCCESSING("CRM_CUSTOMER_DIP_PROCCESSING"),
  // The customer cards (notes, messages, merging, activity). No logged value is found in the tree:
  // the value is the name.
  CARD_ON_FILE_LINK_CARD_REQUEST("CARD_ON_FILE_LINK_CARD_REQUEST"),
  CARD_ON_FILE_LINK_CARD_REQUEST_SUCCESS("CARD_ON_FILE_LINK_CARD_REQUEST_SUCCESS"),
  CARD_ON_FILE_LINK_CARD_REQUEST_FAILURE("CARD_ON_FILE_LINK_CARD_REQUEST_FAILURE"),
  CRM_ALL_FREQUENT_ITEMS("CRM_ALL_FREQUENT_ITEMS"),
  CRM_ALL_NOTES("CRM_ALL_NOTES"),
  CRM_CONVERSATION("CRM_CONVERSATION"),
  CRM_CREATE_NOTE("CRM_CREATE_NOTE"),
  CRM_VIEW_NOTE("CRM_VIEW_NOTE"),
  CRM_REMINDER("CRM_REMINDER"),
  CRM_CUSTOMER_ACTIVITY("CRM_CUSTOMER_ACTIVITY"),
  CRM_MERGING_CUSTOMERS("CRM_MERGING_CUSTOMERS"),
  CRM_REVIEW_CUSTOMER("CRM_REVIEW_CUSTOMER"),
  CRM_SEND_MESSAGE("CRM_SEND_MESSAGE"),
  CRM_MESSAGING_CREATE_CONVERSATION("CRM_MESSAGING_CREATE_CONVERSATION"),
  CRM_MESSAGING_SHOW_CONVERSATION("CRM_MESSAGING_SHOW_CONVERSATION"),
  CRM_V2_DIRECTORY_CREATE_CUSTOMER("CRM Directory Create Customer"),
  CRM_V2_DIRECTORY_EDIT_CUSTOMER("CRM Directory Edit Customer"),
  SYSTEM_PERMISSIONS_ENABLE_SETTINGS("System Permissions Enable Settings"),
  // The tender screens. No logged value is found in the tree: the value is the name.
  PAYMENT_FLOW_CHOOSE_COF_CUSTOMER("PAYMENT_FLOW_CHOOSE_COF_CUSTOMER"),
  PAYMENT_FLOW_THIRD_PARTY_CARD("PAYMENT_FLOW_THIRD_PARTY_CARD"),
  PAYMENT_FLOW_SPLIT_TENDER_THIRD_PARTY_CARD("PAYMENT_FLOW_SPLIT_TENDER_THIRD_PARTY_CARD"),
  // The loyalty screens, each for the merchant and the buyer. No logged value is found in the tree:
  // the value is the name.
  LOYALTY_ENROLL_MERCHANT("LOYALTY_ENROLL_MERCHANT"),
  LOYALTY_ENROLL_BUYER("LOYALTY_ENROLL_BUYER"),
  LOYALTY_STATUS_PROGRESS_REWARD_MERCHANT("LOYALTY_STATUS_PROGRESS_REWARD_MERCHANT"),
  LOYALTY_STATUS_PROGRESS_REWARD_BUYER("LOYALTY_STATUS_PROGRESS_REWARD_BUYER"),
  // The customer profile, its bill history and the receipt reissue screens. No logged value is
  // found in the tree: the value is the name.
  CRM_BILL_HISTORY("CRM_BILL_HISTORY"),
  CRM_V2_DIRECTORY_CUSTOMER_PROFILE("CRM_V2_DIRECTORY_CUSTOMER_PROFILE"),
  CRM_V2_DIRECTORY_CUSTOMER_PROFILE_CARD("CRM_V2_DIRECTORY_CUSTOMER_PROFILE_CARD"),
  REISSUE_RECEIPT("REISSUE_RECEIPT"),
  // The buyer flow screens. No logged value is found in the tree: the value is the name.
  PAYMENT_FLOW_AUTHORIZING("PAYMENT_FLOW_AUTHORIZING"),
  PAYMENT_FLOW_COUPON("PAYMENT_FLOW_COUPON"),
  PAYMENT_FLOW_EMAIL_COLLECTION("PAYMENT_FLOW_EMAIL_COLLECTION"),
  PAYMENT_FLOW_EMV_BEGIN("PAYMENT_FLOW_EMV_BEGIN"),
  PAYMENT_FLOW_RECEIPT("PAYMENT_FLOW_RECEIPT"),
  PAYMENT_FLOW_SIGNATURE("PAYMENT_FLOW_SIGNATURE"),
  /** Screens that name no view of their own. */
  // The scale error shown while configuring a weighed item. No logged value is found in the tree:
  // the value is the name.
  SCALE_ERROR("SCALE_ERROR"),
  // The item suggestions at the top of the library list. No logged value is found in the tree: the
  // value is the name.
  ORDER_ENTRY_ITEM_SUGGESTIONS("ORDER_ENTRY_ITEM_SUGGESTIONS"),
  UNKNOWN("Unknown");

  public final String value;

  RegisterViewName(String value) {
    this.value = value;
  }

  @Override public String getName() {
    return value;
  }
}
