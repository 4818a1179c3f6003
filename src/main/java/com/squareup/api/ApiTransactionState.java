package com.squareup.api;

import android.os.Bundle;

import com.squareup.IsReaderSdkApp;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.util.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import shadow.com.squareup.mortar.BundlerAdapter;
import shadow.mortar.MortarScope;
import shadow.mortar.bundler.Bundler;

/**
 * Holds the parameters of the active API transaction request for {@link
 * ApiTransactionController}.
 */
@SingleInMainActivity
public class ApiTransactionState {

  /**
   * Bundle keys for the request parameters, which are restored together in onLoad.
   */
  private static final String API_VERSION_KEY = "API_VERSION";
  private static final String CHARGE_REQUEST_KEY = "CHARGE_REQUEST";
  private static final String TIMEOUT_KEY = "TIMEOUT";
  private static final String TENDER_TYPES_KEY = "TENDER_TYPES";
  private static final String ALLOW_SPLIT_TENDER_KEY = "ALLOW_SPLIT_TENDER";
  private static final String DELAY_CAPTURE_KEY = "DELAY_CAPTURE";

  private boolean isReaderSdk;

  @Inject ApiTransactionState(@IsReaderSdkApp boolean isReaderSdk) {
    this.isReaderSdk = isReaderSdk;
  }

  /**
   * Call when we initialize the transaction flow.
   */
  public void setApiTransactionParams(ApiTransactionParams params) {
    // Only one API request may be active. Calling this while one is in flight fails the state
    // check.
    Preconditions.checkState(!isApiTransactionRequest());

    this.apiTransactionParams = params;
    this.chargeRequestInFlight = true;
  }

  /**
   * Call when the API transaction request has been answered, so that the next one can start.
   */
  public void clearApiTransactionRequest() {
    chargeRequestInFlight = false;
  }

  public ApiVersion getApiVersion() {
    return apiTransactionParams.apiVersion;
  }

  public Set<ApiTenderType> tenderTypes() {
    return apiTransactionParams.tenderTypes;
  }

  /**
   * Card is allowed outside an API request and always in the Reader SDK. Only a POS API request
   * narrows it to the tender types it names.
   */
  public boolean cardSupported() {
    if (isApiTransactionRequest() && !isReaderSdk) {
      return apiTransactionParams.tenderTypes.contains(ApiTenderType.POS_API_CARD_PRESENT);
    }
    return true;
  }

  /**
   * Indicates whether or not split tender payments are allowed.
   */
  public boolean splitTenderSupported() {
    if (!isApiTransactionRequest()) {
      return true;
    }

    if (isReaderSdk) {
      // The Reader SDK uses the flag sent with the request and ignores the version.
      return apiTransactionParams.allowSplitTender;
    }
    // The POS API allows split tender from V1_1 up to, but not including, V3_0. For example, V1_1
    // allows it and V3_0 does not. The upper bound depends on ApiVersion declaration order.
    return !(!apiTransactionParams.apiVersion.isAtLeast(ApiVersion.V1_1)
        || apiTransactionParams.apiVersion.ordinal() >= ApiVersion.V3_0.ordinal());
  }

  /**
   * When we're processing an API transaction request, return true only if card tenders are
   * allowed and the API version is at least 1.1. Never supported in the Reader SDK.
   */
  public boolean giftCardEntrySupported() {
    if (isReaderSdk) {
      return false;
    }
    if (isApiTransactionRequest()) {
      return apiTransactionParams.tenderTypes.contains(ApiTenderType.POS_API_CARD_PRESENT) &&
          apiTransactionParams.apiVersion.isAtLeast(ApiVersion.V1_1);
    }
    return false;
  }

  /**
   * Customers are allowed outside an API request unless this is the Reader SDK.
   */
  public boolean customersSupported() {
    if (isReaderSdk) {
      return false;
    }
    if (isApiTransactionRequest()) {
      return apiTransactionParams.apiVersion.isAtLeast(ApiVersion.V1_1);
    }
    return true;
  }

  public boolean cardNotPresentSupported() {
    // Outside an API request card-not-present is allowed. Inside one it needs KEYED_IN_CARD in the
    // tender types.
    return !isApiTransactionRequest() || apiTransactionParams.tenderTypes.contains(ApiTenderType.KEYED_IN_CARD);
  }

  /**
   * The timeout after which the receipt screen should time itself out.
   */
  public long getReceiptScreenTimeout() {
    // Callers check hasReceiptScreenTimeout first, since this throws outside an API request.
    if (!isApiTransactionRequest()) {
      throw new IllegalStateException("Not a register API transaction.");
    }
    return apiTransactionParams.timeout;
  }

  /**
   * If the timeout is zero, the receipt screen should not time itself out.
   */
  public boolean hasReceiptScreenTimeout() {
    // A timeout of 0 means the receipt screen stays up until dismissed.
    return isApiTransactionRequest() && (apiTransactionParams.timeout != 0L);
  }

  /** {@code true} while an API transaction request is active. */
  public boolean isApiTransactionRequest() {
    return chargeRequestInFlight;
  }

  private ApiTransactionParams apiTransactionParams;

  /**
   * Set when we receive the request, cleared once it has been answered.
   */
  private boolean chargeRequestInFlight;

  private boolean loaded;

  public Bundler getBundler() {
    return new BundlerAdapter(ApiTransactionState.class.getName()) {

      @Override public void onLoad(Bundle savedInstanceState) {
        if (loaded) return;
        loaded = true;

        if (savedInstanceState != null) {
          // A missing key reads as false, so a bundle without it restores no active request.
          chargeRequestInFlight = savedInstanceState.getBoolean(CHARGE_REQUEST_KEY);
          ApiVersion apiVersion = ApiVersion.parse(savedInstanceState.getString(API_VERSION_KEY));
          long timeout = savedInstanceState.getLong(TIMEOUT_KEY);
          List<Integer> tenderTypesList =
              savedInstanceState.getIntegerArrayList(TENDER_TYPES_KEY);
          Set<ApiTenderType> tenderTypes;
          if (tenderTypesList != null) {
            Set<ApiTenderType> tenderTypesSet = new HashSet<>();
            ApiTenderType[] apiTenderTypes = ApiTenderType.values();
            for (Integer tendertypesInt : tenderTypesList) {
              // Ordinals are looked up by index in values(), so reordering ApiTenderType constants
              // changes what a restored request allows. An ordinal past the end throws
              // ArrayIndexOutOfBoundsException.
              tenderTypesSet.add(apiTenderTypes[tendertypesInt]);
            }
            tenderTypes = Collections.unmodifiableSet(tenderTypesSet);
          } else {
            // Null when no tender types were saved, matching onSave skipping a null set.
            tenderTypes = null;
          }
          boolean allowSplitTender = savedInstanceState.getBoolean(ALLOW_SPLIT_TENDER_KEY);
          boolean delayCapture = savedInstanceState.getBoolean(DELAY_CAPTURE_KEY);
          // Params are rebuilt from any saved bundle. Missing timeout and flags default to 0 and
          // false.
          apiTransactionParams = new ApiTransactionParams(tenderTypes, apiVersion, timeout, allowSplitTender,
              delayCapture);
        }
      }

      @Override public void onEnterScope(MortarScope scope) {

      }

      @Override public void onSave(Bundle outState) {
        // The version string is written only when present. onLoad passes whatever getString
        // returns to ApiVersion.parse.
        if (apiTransactionParams == null) return;
        if (apiTransactionParams.apiVersion != null) {
          outState.putString(API_VERSION_KEY, apiTransactionParams.apiVersion.versionString);
        }
        outState.putBoolean(CHARGE_REQUEST_KEY, chargeRequestInFlight);
        outState.putLong(TIMEOUT_KEY, apiTransactionParams.timeout);
        if (apiTransactionParams.tenderTypes != null) {
          ArrayList<Integer> tenderTypeList = new ArrayList<>();
          // Store ordinal values of tender types.
          for (ApiTenderType t : apiTransactionParams.tenderTypes) tenderTypeList.add(t.ordinal());
          outState.putIntegerArrayList(TENDER_TYPES_KEY, tenderTypeList);
        }
        outState.putBoolean(ALLOW_SPLIT_TENDER_KEY, apiTransactionParams.allowSplitTender);
        outState.putBoolean(DELAY_CAPTURE_KEY, apiTransactionParams.delayCapture);
      }
    };
  }
}
