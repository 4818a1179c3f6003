/*
 * Maps every ApiErrorResult to exactly one CheckoutErrorResult through a static switch. The eight
 * cancellation results, including a denied location request, become CANCELED. Six others map one
 * to one, and everything else becomes UNEXPECTED.
 */
package com.squareup.sdk.reader.checkout;

import com.squareup.api.ApiErrorResult;

/** Maps the error a checkout's ApiActivity returns to the checkout's error result. */
public final class CheckoutErrorResults {

  public static CheckoutErrorResult parse(ApiErrorResult apiErrorResult) {
    // A null argument throws NullPointerException from the enum switch.
    switch (apiErrorResult) {
      // These cases fall through together, so callbacks see them all as CANCELED.
      case BUYER_FLOW_CANCELED_CLIENT_INITIATED_APP_TERMINATION:
      case BUYER_FLOW_CANCELED_CLIENT_INITIATED_TIMEOUT:
      case BUYER_FLOW_CANCELED_HUMAN_INITIATED:
      case BUYER_FLOW_CANCELED_READER_INITIATED:
      case BUYER_FLOW_CANCELED_UNEXPECTED:
      case TENDER_FLOW_CANCELED:
      case VALIDATION_CANCELED:
      case GET_LOCATION_DENIED:
        return CheckoutErrorResult.CANCELED;
      case USER_NOT_LOGGED_IN:
        return CheckoutErrorResult.SDK_NOT_AUTHORIZED;
      case USER_NOT_ACTIVATED:
        return CheckoutErrorResult.NOT_ACTIVATED;
      case TRANSACTION_IN_PROGRESS:
        return CheckoutErrorResult.TRANSACTION_ALREADY_IN_PROGRESS;
      case STALE_TRANSACTION_REQUEST:
        return CheckoutErrorResult.STALE_REQUEST;
      case INVALID_AMOUNT_TOO_LOW:
        return CheckoutErrorResult.AMOUNT_TOO_LOW;
      case INVALID_AMOUNT_TOO_HIGH:
        return CheckoutErrorResult.AMOUNT_TOO_HIGH;
      // Every ApiErrorResult not listed above lands here.
      default:
        return CheckoutErrorResult.UNEXPECTED;
    }
  }

  private CheckoutErrorResults() {
    // Throws even when the constructor is reached through reflection, so the class cannot be
    // instantiated.
    throw new AssertionError();
  }
}
