package com.squareup.analytics;

/**
 * The tap names logged through Analytics.logTap. Only value is logged. The constants come with the
 * code that logs them; none of it is in the build yet.
 */
public enum RegisterTapName {
  // The referral screen's invite button. No logged value is found in the tree: the value is the name.
  REFERRAL_BUTTON("REFERRAL_BUTTON"),
  // The buyer checkout screens' taps. No logged value is found in the tree: the value is the name.
  CUSTOMER_CHECKOUT_CONFIRM_AND_PAY("CUSTOMER_CHECKOUT_CONFIRM_AND_PAY"),
  CUSTOMER_CHECKOUT_X_BUYER_CART("CUSTOMER_CHECKOUT_X_BUYER_CART"),
  CUSTOMER_CHECKOUT_X_PAYMENT_PROMPT("CUSTOMER_CHECKOUT_X_PAYMENT_PROMPT"),
  // The buyer checkout tender row. No logged value is found in the tree: the value is the name.
  CUSTOMER_CHECKOUT_ROW_SELECTED("CUSTOMER_CHECKOUT_ROW_SELECTED"),
  // The e-money tender row. No logged value is found in the tree: the value is the name.
  EMONEY_ROW_SELECTED("EMONEY_ROW_SELECTED"),

  // The item library's filter. No logged value is found in the tree: the value is the name.
  ITEM_LIBRARY_FILTER("ITEM_LIBRARY_FILTER"),

  // The tip workflow's taps. No logged value is found in the tree: the value is the name.
  TIP_CUSTOM_AMOUNT("TIP_CUSTOM_AMOUNT"),
  TIP_SELECTED_AMOUNT("TIP_SELECTED_AMOUNT"),
  // The receipt reissue's print taps. No logged value is found in the tree: the value is the name.
  PRINT_RECEIPT("PRINT_RECEIPT"),
  PRINT_FORMAL_RECEIPT("PRINT_FORMAL_RECEIPT"),
  // The printer test print tap. No logged value is found in the tree: the value is the name.
  PRINTER_TEST_PRINT("PRINTER_TEST_PRINT"),
  // The invoice payment type of the select method screen. No logged value is found in the tree:
  // the value is the name.
  PAYMENT_TYPE_INVOICE("PAYMENT_TYPE_INVOICE"),
  // The select method screen's other payment types, its header and split tender buttons, and the
  // collect cash dialog. No logged value is found in the tree: the value is the name.
  PAYMENT_TYPE_CARD_ON_FILE("PAYMENT_TYPE_CARD_ON_FILE"),
  PAYMENT_TYPE_CNP("PAYMENT_TYPE_CNP"),
  PAYMENT_TYPE_CUSTOM_CASH("PAYMENT_TYPE_CUSTOM_CASH"),
  PAYMENT_TYPE_GIFT_CARD("PAYMENT_TYPE_GIFT_CARD"),
  PAYMENT_TYPE_MORE_OPTIONS("PAYMENT_TYPE_MORE_OPTIONS"),
  PAYMENT_TYPE_OTHER("PAYMENT_TYPE_OTHER"),
  PAYMENT_TYPE_QUICK_CASH("PAYMENT_TYPE_QUICK_CASH"),
  SELECT_METHOD_HEADER_BUTTON("SELECT_METHOD_HEADER_BUTTON"),
  // The X2 tender completer's cash and other tenders. No logged value is found in the tree: the
  // value is the name.
  PAYMENT_FLOW_CASH_TENDER_SELECTED("PAYMENT_FLOW_CASH_TENDER_SELECTED"),
  PAYMENT_FLOW_OTHER_TENDER_SELECTED("PAYMENT_FLOW_OTHER_TENDER_SELECTED"),
  SPLIT_TENDER("SPLIT_TENDER"),
  COLLECT_CASH_DIALOG_CANCEL("COLLECT_CASH_DIALOG_CANCEL"),
  COLLECT_CASH_DIALOG_OKAY("COLLECT_CASH_DIALOG_OKAY"),
  // The receipt workflow's taps. No logged value is found in the tree: the value is the name.
  RECEIPT_COMPLETE_ADD_CARD("RECEIPT_COMPLETE_ADD_CARD"),
  RECEIPT_COMPLETE_ADD_CUSTOMER("RECEIPT_COMPLETE_ADD_CUSTOMER"),
  RECEIPT_COMPLETE_LANGUAGE_SELECTION("RECEIPT_COMPLETE_LANGUAGE_SELECTION"),
  RECEIPT_COMPLETE_NEW_SALE("RECEIPT_COMPLETE_NEW_SALE"),
  RECEIPT_COMPLETE_VIEW_CUSTOMER("RECEIPT_COMPLETE_VIEW_CUSTOMER"),
  RECEIPT_INPUT_EMAIL_BACK_BUTTON("RECEIPT_INPUT_EMAIL_BACK_BUTTON"),
  RECEIPT_INPUT_EMAIL_SEND("RECEIPT_INPUT_EMAIL_SEND"),
  RECEIPT_INPUT_TEXT_BACK_BUTTON("RECEIPT_INPUT_TEXT_BACK_BUTTON"),
  RECEIPT_INPUT_TEXT_SEND("RECEIPT_INPUT_TEXT_SEND"),
  RECEIPT_INVALID_INPUT_DIALOG_OKAY("RECEIPT_INVALID_INPUT_DIALOG_OKAY"),
  RECEIPT_SELECTION_ADD_CARD("RECEIPT_SELECTION_ADD_CARD"),
  RECEIPT_SELECTION_ADD_CUSTOMER("RECEIPT_SELECTION_ADD_CUSTOMER"),
  RECEIPT_SELECTION_DECLINE("RECEIPT_SELECTION_DECLINE"),
  RECEIPT_SELECTION_EMAIL("RECEIPT_SELECTION_EMAIL"),
  RECEIPT_SELECTION_LANGUAGE_SELECTION("RECEIPT_SELECTION_LANGUAGE_SELECTION"),
  RECEIPT_SELECTION_NEW_SALE("RECEIPT_SELECTION_NEW_SALE"),
  RECEIPT_SELECTION_PRINT("RECEIPT_SELECTION_PRINT"),
  RECEIPT_SELECTION_PRINT_FORMAL("RECEIPT_SELECTION_PRINT_FORMAL"),
  RECEIPT_SELECTION_TEXT("RECEIPT_SELECTION_TEXT"),
  RECEIPT_SELECTION_VIEW_CUSTOMER("RECEIPT_SELECTION_VIEW_CUSTOMER"),
  RECEIPT_SMS_MARKETING_ADD_CARD("RECEIPT_SMS_MARKETING_ADD_CARD"),
  RECEIPT_SMS_MARKETING_ADD_CUSTOMER("RECEIPT_SMS_MARKETING_ADD_CUSTOMER"),
  RECEIPT_SMS_MARKETING_LANGUAGE_SELECTION("RECEIPT_SMS_MARKETING_LANGUAGE_SELECTION"),
  RECEIPT_SMS_MARKETING_NEW_SALE("RECEIPT_SMS_MARKETING_NEW_SALE"),
  RECEIPT_SMS_MARKETING_VIEW_CUSTOMER("RECEIPT_SMS_MARKETING_VIEW_CUSTOMER"),
  // The legacy receipt screen's email and text buttons. No logged value is found in the tree: the
  // value is the name.
  CHECKOUT_EMAIL_RECEIPT("CHECKOUT_EMAIL_RECEIPT"),
  CHECKOUT_SMS_RECEIPT("CHECKOUT_SMS_RECEIPT"),
  // A weighed item added or cancelled. No logged value is found in the tree: the value is the name.
  SCALE_ITEMIZATION_ADD("SCALE_ITEMIZATION_ADD"),
  SCALE_ITEMIZATION_CANCEL("SCALE_ITEMIZATION_CANCEL"),
  // An item suggestion saved or deleted. No logged value is found in the tree: the value is the name.
  ORDER_ENTRY_ITEM_SUGGESTION_SAVE("ORDER_ENTRY_ITEM_SUGGESTION_SAVE"),
  ORDER_ENTRY_ITEM_SUGGESTION_DELETE("ORDER_ENTRY_ITEM_SUGGESTION_DELETE");

  public final String value;

  RegisterTapName(String value) {
    this.value = value;
  }
}
