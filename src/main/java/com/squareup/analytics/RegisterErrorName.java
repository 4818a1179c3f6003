/*
 * Names of error conditions reported to analytics. Each carries the text string that
 * EventStreamAnalytics.logError sends under the v1 ERROR name.
 */
package com.squareup.analytics;

public enum RegisterErrorName {
  /**
   * Most values follow an "Area: detail" pattern; "Corrupt Queue" is the one without an area
   * prefix.
   */
  APPLICATION_NOT_RESPONDING("Application Not Responding: Main Thread Blocked"),
  CORRUPT_QUEUE("Corrupt Queue"),
  DEPOSITS_REPORT_DETAIL_LOAD_BILL_ENTRIES_FAILED("Deposits Report Detail: Load bill entries failed"),
  DEPOSITS_REPORT_DETAIL_LOAD_DEPOSIT_DETAILS_FAILED(
      "Deposits Report Detail: Load deposit details failed"),
  FLIPPER_INVALID_SAVED_TICKET("Flipper: invalid saved ticket"),
  INSTALLMENTS_QR_FAILED("Installments: QR Code Failed to Load"),
  INSTALLMENTS_QR_FAILED_IMAGE_CONVERSION(
      "Installments: QR Code Failed to Load (Image Conversion Failed)"),
  INSTALLMENTS_SMS_FAILED("Installments: Failed to Send SMS"),
  INSTANT_DEPOSIT_DEPOSITS_REPORT_DEPOSITING_ERROR(
      "Instant Deposit: Deposits Report Depositing Error"),
  INSTANT_DEPOSIT_DEPOSITS_REPORT_LEARN_MORE("Instant Deposit: Deposits Report Learn More"),
  INSTANT_DEPOSIT_HEADER_DEPOSITING_ERROR("Instant Deposit: Header Depositing Error"),
  INSTANT_DEPOSIT_HEADER_LEARN_MORE("Instant Deposit: Header Learn More"),
  INSTANT_DEPOSIT_RESEND_EMAIL_FAILED("Instant Deposit: Resend Email Failed"),
  INSTANT_DEPOSIT_LINK_CARD_FAILED("Instant Deposit: Link Card Failed"),
  INVOICE_DISCOUNT_UNSUPPORTED("Invoice: Discount Unsupported"),
  INVOICE_GIFT_CARD_UNSUPPORTED("Invoice: Gift Card Unsupported"),
  INVOICE_MODIFIER_UNSUPPORTED("Invoice: Modifier Unsupported"),
  ITEMS_APPLET_SYNC_FAILED_AFTER_V3_PUT("Items Applet: Sync Failed After V3 Put"),
  LOGIN_RESPONSE_ENCRYPTION_ERROR("Login Response: Encryption Error"),
  REMOTE_NOTIFICATIONS_LOADING_FAILED("Notifications: Loading Remote Notifications Failed"),
  REPORTS_LOADING_REPORT_FAILED("Reports: loading report failed"),
  WELCOME_FLOW_TOS_NOT_AGREED("Welcome Flow Create Account: TOS Not Agreed");

  /**
   * This text is what gets logged; the constant's name is never sent. Renaming a constant leaves
   * recorded events unchanged, while editing this text changes what is recorded.
   */
  public final String value;

  /**
   * Enum constructors are implicitly private; each constant supplies its logged text here.
   */
  RegisterErrorName(String value) {
    this.value = value;
  }
}
