package com.squareup.analytics;

/**
 * The action names logged through Analytics.logAction. Only value is logged. The constants come with the
 * code that logs them; none of it is in the build yet.
 */
public enum RegisterActionName implements EventNamedAction {
  API_NEW_TRANSACTION("API New Transaction"),
  API_NEW_STORE_CARD("API New Store Card"),
  API_READER_SETTINGS("API Reader Settings"),
  API_READER_SETTINGS_STARTED("API Reader Settings Started"),
  API_READER_SETTINGS_FINISHED("API Reader Settings Finished"),
  API_READER_SETTINGS_FAILED("API Reader Settings Failed"),
  API_STORE_CARD_STARTED("API Store Card Started"),
  API_STORE_CARD_CANCELLED("API Store Card Cancelled"),
  API_STORE_CARD_SUCCESS("API Store Card Success"),
  API_TENDER_FLOW_STARTED("API Tender Flow Started"),
  API_BUYER_FLOW_STARTED("API Buyer Flow Started"),
  API_TRANSACTION_SUCCESS("API Transaction Success"),
  API_TRANSACTION_FAILURE("API Transaction Failure"),
  APPOINTMENT_CREATE_CUSTOMER("Appointment Create Customer"),
  // A card saved to a customer from the save-card screen. No logged value is found in the tree:
  // the value is the name.
  CARD_ON_FILE_ADD_CARD("CARD_ON_FILE_ADD_CARD"),
  // A message sent to a customer, in a new or a shown conversation. No logged value is found in the
  // tree: the value is the name.
  CRM_MESSAGING_CREATE_CONVERSATION_SEND("CRM_MESSAGING_CREATE_CONVERSATION_SEND"),
  CRM_MESSAGING_SHOW_CONVERSATION_SEND("CRM_MESSAGING_SHOW_CONVERSATION_SEND"),
  CRM_CREATE_CONTACT("CRM Create Contact"),
  CRM_EDIT_CONTACT_SAVED("CRM Edit Contact Saved"),
  // A customer added to the sale to pay with a card on file. No logged value is found in the
  // tree: the value is the name.
  CRM_ADD_CUSTOMER_TO_SALE("CRM_ADD_CUSTOMER_TO_SALE"),
  INVOICE_CREATE_CUSTOMER("Invoice Create Customer"),
  INSTANT_DEPOSIT_TOGGLE("Instant Deposit: Toggle"),
  ACCOUNT_OWNER_PASSCODE_AUTHORIZATION_PROMPT("Account Owner Passcode Authorization Prompt"),
  EMPLOYEE_ACCESS_DENIED("Employee Access Denied"),
  OWNER_PASSCODE_AUTHORIZATION_PROMPT("Owner Passcode Authorization Prompt"),
  PASSCODE_AUTHORIZATION_ACCEPTED("Passcode Authorization Accepted"),
  PASSCODE_AUTHORIZATION_CANCELED("Passcode Authorization Canceled"),
  PASSCODE_AUTHORIZATION_FAILED("Passcode Authorization Failed"),
  PASSCODE_AUTHORIZATION_PROMPT("Passcode Authorization Prompt"),
  PASSCODE_LOGIN("Passcode Login"),
  PASSCODE_LOGOUT("Passcode Logout"),
  // Logged once per process by the Reader SDK's start. No logged value is found in the tree: the
  // value is the name.
  READER_SDK_INIT("READER_SDK_INIT"),
  // An employee's email login (EmployeeManagementEvent). No logged value is found in the tree: the
  // value is the name.
  EMPLOYEE_EMAIL_LOGIN("EMPLOYEE_EMAIL_LOGIN"),
  // The printer events. No logged value is found in the tree: the value is the name.
  PRINTER_BLOCKED("PRINTER_BLOCKED"),
  PRINTER_CONNECT("PRINTER_CONNECT"),
  PRINTER_DISCONNECT("PRINTER_DISCONNECT"),
  PRINTER_DISCONNECT_TCP_PING_HISTORY("PRINTER_DISCONNECT_TCP_PING_HISTORY"),
  // The printed payloads' names (receipts, auth slips, kitchen tickets). No logged value is found in
  // the tree: the value is the name.
  PRINT_RECEIPT_PAPER("PRINT_RECEIPT_PAPER"),
  PRINT_AUTH_SLIP_PAPER("PRINT_AUTH_SLIP_PAPER"),
  PRINT_AUTH_SLIP_COPY_PAPER("PRINT_AUTH_SLIP_COPY_PAPER"),
  PRINT_TICKET_PAPER("PRINT_TICKET_PAPER"),
  PRINT_VOID_TICKET_PAPER("PRINT_VOID_TICKET_PAPER"),
  PRINT_SALES_SUMMARY_PAPER("PRINT_SALES_SUMMARY_PAPER"),
  RST_T2_DEFAULT_SETTING_OPEN_TICKETS("RST_T2_DEFAULT_SETTING_OPEN_TICKETS"),
  RST_T2_DEFAULT_SETTING_OPEN_TICKETS_AS_HOME("RST_T2_DEFAULT_SETTING_OPEN_TICKETS_AS_HOME"),
  RST_T2_DEFAULT_SETTING_PREDEFINED_TICKETS("RST_T2_DEFAULT_SETTING_PREDEFINED_TICKETS"),
  PRINT_JOB_ENQUEUED("PRINT_JOB_ENQUEUED"),
  PRINT_JOB_FAILED("PRINT_JOB_FAILED"),
  PRINT_SPOOLER_NO_HARDWARE_PRINTER_ERROR("PRINT_SPOOLER_NO_HARDWARE_PRINTER_ERROR"),
  PRINT_SPOOLER_TARGET_DOES_NOT_EXIST_ERROR("PRINT_SPOOLER_TARGET_DOES_NOT_EXIST_ERROR"),
  PRINT_SPOOLER_TARGET_HARDWARE_PRINTER_UNAVAILABLE_ERROR(
      "PRINT_SPOOLER_TARGET_HARDWARE_PRINTER_UNAVAILABLE_ERROR"),
  // Loyalty enrollment, each for the merchant and the buyer. No logged value is found in the tree:
  // the value is the name.
  LOYALTY_ENROLL_SUBMIT_MERCHANT("LOYALTY_ENROLL_SUBMIT_MERCHANT"),
  LOYALTY_ENROLL_SUBMIT_BUYER("LOYALTY_ENROLL_SUBMIT_BUYER"),
  LOYALTY_ENROLL_SUBMIT_SUCCESS_MERCHANT("LOYALTY_ENROLL_SUBMIT_SUCCESS_MERCHANT"),
  LOYALTY_ENROLL_SUBMIT_SUCCESS_BUYER("LOYALTY_ENROLL_SUBMIT_SUCCESS_BUYER"),
  LOYALTY_ENROLL_SUBMIT_TIMEOUT_MERCHANT("LOYALTY_ENROLL_SUBMIT_TIMEOUT_MERCHANT"),
  LOYALTY_ENROLL_SUBMIT_TIMEOUT_BUYER("LOYALTY_ENROLL_SUBMIT_TIMEOUT_BUYER"),
  LOYALTY_NO_THANKS_MERCHANT("LOYALTY_NO_THANKS_MERCHANT"),
  LOYALTY_NO_THANKS_BUYER("LOYALTY_NO_THANKS_BUYER"),
  // The sign-in screen showed the e-mail decrypted from the install referral, or could not decrypt
  // it. No logged value is found in the tree: the value is the name.
  SIGN_IN_SHOWED_EMAIL("SIGN_IN_SHOWED_EMAIL"),
  SIGN_IN_DECRYPT_FAIL("SIGN_IN_DECRYPT_FAIL"),
  // The receipt screen closed itself after its delay. No logged value is found in the tree: the
  // value is the name.
  RECEIPT_CLOSE_AUTOMATICALLY("RECEIPT_CLOSE_AUTOMATICALLY");

  public final String value;

  RegisterActionName(String value) {
    this.value = value;
  }

  @Override public String getName() {
    return value;
  }
}
