package com.squareup.analytics;

/**
 * The tap names logged through Analytics.logTap. Only value is logged. The constants come with the
 * code that logs them; none of it is in the build yet.
 */
public enum RegisterTapName {
  // The buyer checkout screens' taps. No logged value is found in the tree: the value is the name.
  CUSTOMER_CHECKOUT_CONFIRM_AND_PAY("CUSTOMER_CHECKOUT_CONFIRM_AND_PAY"),
  CUSTOMER_CHECKOUT_X_BUYER_CART("CUSTOMER_CHECKOUT_X_BUYER_CART"),
  CUSTOMER_CHECKOUT_X_PAYMENT_PROMPT("CUSTOMER_CHECKOUT_X_PAYMENT_PROMPT"),
  // The buyer checkout tender row. No logged value is found in the tree: the value is the name.
  CUSTOMER_CHECKOUT_ROW_SELECTED("CUSTOMER_CHECKOUT_ROW_SELECTED"),
  // The e-money tender row. No logged value is found in the tree: the value is the name.
  EMONEY_ROW_SELECTED("EMONEY_ROW_SELECTED"),

  // The tip workflow's taps. No logged value is found in the tree: the value is the name.
  TIP_CUSTOM_AMOUNT("TIP_CUSTOM_AMOUNT"),
  TIP_SELECTED_AMOUNT("TIP_SELECTED_AMOUNT"),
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
  SPLIT_TENDER("SPLIT_TENDER"),
  COLLECT_CASH_DIALOG_CANCEL("COLLECT_CASH_DIALOG_CANCEL");

  public final String value;

  RegisterTapName(String value) {
    this.value = value;
  }
}
