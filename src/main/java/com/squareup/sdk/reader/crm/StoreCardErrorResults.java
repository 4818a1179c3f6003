/*
 * Maps every ApiErrorResult constant to a StoreCardErrorResult. The map is built once in a static
 * initializer: a switch over all ApiErrorResult values fills a LinkedHashMap, which is then
 * wrapped as unmodifiable. A second pass checks that every constant got an entry. If
 * ApiErrorResult gains a constant with no case here, class initialization throws, and the class
 * cannot be used at all. parse is a plain lookup into the finished map.
 */
package com.squareup.sdk.reader.crm;

import com.squareup.api.ApiErrorResult;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StoreCardErrorResults {
    /**
     * StoreCardErrorResult uses this prefix to build its debug codes. For example, the code
     * NO_NETWORK becomes "storecard_no_network".
     */
    public static final String STORECARD_PREFIX = "storecard_";

    private static final Map<ApiErrorResult, StoreCardErrorResult> ERROR_RESULT_BY_API_ERROR;

    static {
        Map<ApiErrorResult, StoreCardErrorResult> errorsMap = new LinkedHashMap<>();
        for (ApiErrorResult apiErrorResult : ApiErrorResult.values()) {
            // The switch has no default, so a constant without a case adds no entry. The
            // completeness check below catches that when the class is initialized.
            switch (apiErrorResult) {
                // These three user-side aborts all count as the seller canceling the flow.
                case VALIDATION_CANCELED:
                case ADD_CARD_ON_FILE_CANCELED:
                case GET_LOCATION_DENIED:
                    errorsMap.put(apiErrorResult, StoreCardErrorResult.CANCELED);
                    break;
                case STALE_TRANSACTION_REQUEST:
                    errorsMap.put(apiErrorResult, StoreCardErrorResult.STALE_REQUEST);
                    break;
                case USER_NOT_LOGGED_IN:
                    errorsMap.put(apiErrorResult, StoreCardErrorResult.SDK_NOT_AUTHORIZED);
                    break;
                case USER_NOT_ACTIVATED:
                    errorsMap.put(apiErrorResult, StoreCardErrorResult.NOT_ACTIVATED);
                    break;
                case CUSTOMER_INVALID_ID:
                    errorsMap.put(apiErrorResult, StoreCardErrorResult.INVALID_CUSTOMER_ID);
                    break;
                // Only the customer no-network error maps to NO_NETWORK. SETTINGS_NO_NETWORK,
                // listed below, maps to UNEXPECTED.
                case CUSTOMER_NO_NETWORK:
                    errorsMap.put(apiErrorResult, StoreCardErrorResult.NO_NETWORK);
                    break;
                // Every ApiErrorResult with no specific store-card meaning, including checkout,
                // settings and certificate failures, maps to UNEXPECTED.
                case CUSTOMER_NOT_SUPPORTED:
                case BUYER_FLOW_CANCELED_CLIENT_INITIATED_APP_TERMINATION:
                case BUYER_FLOW_CANCELED_CLIENT_INITIATED_TIMEOUT:
                case BUYER_FLOW_CANCELED_HUMAN_INITIATED:
                case BUYER_FLOW_CANCELED_READER_INITIATED:
                case BUYER_FLOW_CANCELED_UNEXPECTED:
                case TENDER_FLOW_CANCELED:
                case INVALID_AMOUNT_TOO_LOW:
                case INVALID_AMOUNT_TOO_HIGH:
                case INVALID_CHARGE_AMOUNT:
                case INVALID_SANDBOX_CLIENT_ID:
                case INVALID_START_METHOD:
                case MISSING_API_VERSION:
                case MISSING_CHARGE_AMOUNT:
                case MISSING_CLIENT_ID:
                case MISSING_SIGNATURES:
                case MISSING_TENDER_TYPE:
                case NOTE_TOO_LONG:
                case SETTINGS_INVALID_CLIENT_ID:
                case TRANSACTION_IN_PROGRESS:
                case APPLICATION_NOT_FOUND:
                case CANNOT_ENCODE_CERTIFICATE:
                case CANNOT_PARSE_CERTIFICATE:
                case CUSTOMER_EXCEPTION_NOT_A_NETWORK_ERROR:
                case CUSTOMER_NO_SERVER:
                case CUSTOMER_UNEXPECTED_HTTP_ERROR:
                case CUSTOMER_UNKNOWN_ERROR:
                case SETTINGS_EXCEPTION_NOT_A_NETWORK_ERROR:
                case SETTINGS_NO_SERVER:
                case SETTINGS_UNEXPECTED_HTTP_ERROR:
                case SETTINGS_UNKNOWN_ERROR:
                case SHA1_NOT_AVAILABLE:
                case UNEXPECTED_HOME_SCREEN:
                case UNKNOWN_FINGERPRINT:
                case X509_NOT_AVAILABLE:
                case INVALID_API_VERSION:
                case INVALID_CURRENCY:
                case INVALID_MERCHANT_ID:
                case INVALID_PACKAGE:
                case INVALID_TIMEOUT:
                case INVALID_WEB_CALLBACK_URI:
                case MISSING_CURRENCY:
                case MISSING_WEB_CALLBACK_URI:
                case NO_EMPLOYEE_LOGGED_IN:
                case NO_RESULT_AVAILABLE:
                case TIMEOUT_TOO_LOW:
                case TIMEOUT_TOO_HIGH:
                case UNSUPPORTED_API_VERSION:
                case UNSUPPORTED_WEB_API_VERSION:
                case SETTINGS_NO_NETWORK:
                    errorsMap.put(apiErrorResult, StoreCardErrorResult.UNEXPECTED);
                    break;
            }
        }
        // Wrapping keeps the map read-only after initialization while keeping enum declaration
        // order for iteration.
        ERROR_RESULT_BY_API_ERROR = Collections.unmodifiableMap(errorsMap);

        // Runs after the map is built. A constant left out of the switch makes the static
        // initializer fail with an IllegalStateException that names the missing constant.
        for (ApiErrorResult result : ApiErrorResult.values()) {
            if (!ERROR_RESULT_BY_API_ERROR.containsKey(result)) {
                throw new IllegalStateException("ApiErrorResult " + result + " is not mapped to an "
                        + "error code. If you added this error result, map it to an errorcode in "
                        + StoreCardErrorResults.class.getName());
            }
        }
    }

    /** Parse the error from the apiErrorResult and return a StoreCardErrorResult. */
    public static StoreCardErrorResult parse(ApiErrorResult apiErrorResult) {
        // Every constant is guaranteed an entry by the static check, so get returns null only for
        // a null argument, and that case falls back to UNEXPECTED.
        StoreCardErrorResult errorResult = ERROR_RESULT_BY_API_ERROR.get(apiErrorResult);
        if (errorResult == null) {
            return StoreCardErrorResult.UNEXPECTED;
        }
        return errorResult;
    }

    /**
     * Holds only static members. The constructor throws, so the class cannot be instantiated, even
     * through reflection.
     */
    private StoreCardErrorResults() {
        throw new AssertionError();
    }
}
