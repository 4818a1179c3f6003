/*
 * Each constant pairs an API failure with the string resource that describes it, and builds once,
 * at construction, the error code string a caller receives. The enum holds no choosing logic: its
 * users pick a constant and read its two fields. So a constant's name is part of the public
 * result, and renaming one changes what callers see.
 */
package com.squareup.api;

import com.squareup.sdk.reader.api.R;

/**
 * Why an API request to the SDK's ApiActivity failed. The name travels back to the caller as the
 * result intent's "com.squareup.pos.ERROR_CODE" extra.
 */
public enum ApiErrorResult {
  /**
   * The name, not the position, reaches callers through errorCode, so reordering constants keeps
   * every code but shifts ordinal() and the order of values().
   */
  VALIDATION_CANCELED(R.string.api_error_validation_canceled),
  ADD_CARD_ON_FILE_CANCELED(R.string.api_error_add_card_on_file_canceled),
  GET_LOCATION_DENIED(R.string.api_error_get_location_denied),
  STALE_TRANSACTION_REQUEST(R.string.api_error_stale_transaction_request),
  USER_NOT_LOGGED_IN(R.string.api_error_user_not_logged_in),
  USER_NOT_ACTIVATED(R.string.api_error_user_not_activated),
  CUSTOMER_INVALID_ID(R.string.api_error_customer_invalid_id),
  CUSTOMER_NO_NETWORK(R.string.api_error_customer_no_network),
  CUSTOMER_NOT_SUPPORTED(R.string.api_error_customer_not_supported),
  /**
   * These five names share a prefix and differ only in their suffix; each still gets its own
   * resource and its own code, e.g. BUYER_FLOW_CANCELED_UNEXPECTED yields a code ending in
   * ERROR_BUYER_FLOW_CANCELED_UNEXPECTED.
   */
  BUYER_FLOW_CANCELED_CLIENT_INITIATED_APP_TERMINATION(R.string.api_error_buyer_flow_canceled_client_initiated_app_termination),
  BUYER_FLOW_CANCELED_CLIENT_INITIATED_TIMEOUT(R.string.api_error_buyer_flow_canceled_client_initiated_timeout),
  BUYER_FLOW_CANCELED_HUMAN_INITIATED(R.string.api_error_buyer_flow_canceled_human_initiated),
  BUYER_FLOW_CANCELED_READER_INITIATED(R.string.api_error_buyer_flow_canceled_reader_initiated),
  BUYER_FLOW_CANCELED_UNEXPECTED(R.string.api_error_buyer_flow_canceled_unexpected),
  TENDER_FLOW_CANCELED(R.string.api_error_tender_flow_canceled),
  INVALID_AMOUNT_TOO_LOW(R.string.api_error_invalid_amount_too_low),
  INVALID_AMOUNT_TOO_HIGH(R.string.api_error_invalid_amount_too_high),
  INVALID_CHARGE_AMOUNT(R.string.api_error_invalid_charge_amount),
  INVALID_SANDBOX_CLIENT_ID(R.string.api_error_invalid_sandbox_client_id),
  INVALID_START_METHOD(R.string.api_error_invalid_start_method),
  MISSING_API_VERSION(R.string.api_error_missing_api_version),
  MISSING_CHARGE_AMOUNT(R.string.api_error_missing_charge_amount),
  MISSING_CLIENT_ID(R.string.api_error_missing_client_id),
  MISSING_SIGNATURES(R.string.api_error_missing_signatures),
  MISSING_TENDER_TYPE(R.string.api_error_missing_tender_type),
  NOTE_TOO_LONG(R.string.api_error_note_too_long),
  SETTINGS_INVALID_CLIENT_ID(R.string.api_error_settings_invalid_client_id),
  TRANSACTION_IN_PROGRESS(R.string.api_error_transaction_in_progress),
  APPLICATION_NOT_FOUND(R.string.api_error_application_not_found),
  CANNOT_ENCODE_CERTIFICATE(R.string.api_error_cannot_encode_certificate),
  CANNOT_PARSE_CERTIFICATE(R.string.api_error_cannot_parse_certificate),
  /**
   * Every constant needs a matching R.string entry; a missing resource fails compilation of this
   * file rather than failing at runtime.
   */
  CUSTOMER_EXCEPTION_NOT_A_NETWORK_ERROR(R.string.api_error_customer_exception_not_a_network_error),
  CUSTOMER_NO_SERVER(R.string.api_error_customer_no_server),
  CUSTOMER_UNEXPECTED_HTTP_ERROR(R.string.api_error_customer_unexpected_http_error),
  CUSTOMER_UNKNOWN_ERROR(R.string.api_error_customer_unknown_error),
  SETTINGS_EXCEPTION_NOT_A_NETWORK_ERROR(R.string.api_error_settings_exception_not_a_network_error),
  SETTINGS_NO_SERVER(R.string.api_error_settings_no_server),
  SETTINGS_UNEXPECTED_HTTP_ERROR(R.string.api_error_settings_unexpected_http_error),
  SETTINGS_UNKNOWN_ERROR(R.string.api_error_settings_unknown_error),
  SHA1_NOT_AVAILABLE(R.string.api_error_sha1_not_available),
  UNEXPECTED_HOME_SCREEN(R.string.api_error_unexpected_home_screen),
  UNKNOWN_FINGERPRINT(R.string.api_error_unknown_fingerprint),
  X509_NOT_AVAILABLE(R.string.api_error_x509_not_available),
  INVALID_API_VERSION(R.string.api_error_invalid_api_version),
  INVALID_CURRENCY(R.string.api_error_invalid_currency),
  INVALID_MERCHANT_ID(R.string.api_error_invalid_merchant_id),
  INVALID_PACKAGE(R.string.api_error_invalid_package),
  INVALID_TIMEOUT(R.string.api_error_invalid_timeout),
  INVALID_WEB_CALLBACK_URI(R.string.api_error_invalid_web_callback_uri),
  MISSING_CURRENCY(R.string.api_error_missing_currency),
  MISSING_WEB_CALLBACK_URI(R.string.api_error_missing_web_callback_uri),
  NO_EMPLOYEE_LOGGED_IN(R.string.api_error_no_employee_logged_in),
  NO_RESULT_AVAILABLE(R.string.api_error_no_result_available),
  TIMEOUT_TOO_LOW(R.string.api_error_timeout_too_low),
  TIMEOUT_TOO_HIGH(R.string.api_error_timeout_too_high),
  UNSUPPORTED_API_VERSION(R.string.api_error_unsupported_api_version),
  UNSUPPORTED_WEB_API_VERSION(R.string.api_error_unsupported_web_api_version),
  /**
   * The semicolon after this last constant ends the list; a new constant goes before it, separated
   * by a comma.
   */
  SETTINGS_NO_NETWORK(R.string.api_error_settings_no_network);

  /** The string resource that describes this error to the caller. */
  public final int errorDescriptionResourceId;
  /** The code a POS API caller gets: the name under the "com.squareup.pos." prefix of its extras. */
  public final String errorCode;

  /**
   * Runs once per constant when the enum class is initialized, so both fields are fixed for the
   * life of the process.
   */
  ApiErrorResult(int errorDescriptionResourceId) {
    this.errorDescriptionResourceId = errorDescriptionResourceId;
    // name() returns the declared identifier, so USER_NOT_LOGGED_IN gives the fixed prefix
    // followed by ERROR_USER_NOT_LOGGED_IN; the string is built once here rather than on each
    // read.
    this.errorCode = "com.squareup.pos.ERROR_" + name();
  }
}
