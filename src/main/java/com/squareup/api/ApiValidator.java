/*
 * Checks an incoming API request in a fixed order and exposes the outcome as a cached RxJava 1
 * stream. The stream either emits the request paired with its customer contact or fails with an
 * ApiValidationException. createValidation builds the chain once: it runs the version and
 * start-method checks, then client settings unless running as ReaderSDK, then the login, employee,
 * currency, amount, timeout and in-progress checks, and finally an optional contact fetch. Callers
 * must call createValidation before subscribe, and hasValidation reports whether that has
 * happened.
 */
package com.squareup.api;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.AppDelegate;
import com.squareup.IsReaderSdkApp;
import com.squareup.account.LegacyAuthenticator;
import com.squareup.dagger.SingleIn;
import com.squareup.payment.Transaction;
import com.squareup.permissions.PasscodeEmployeeManagement;
import com.squareup.phrase.Phrase;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.GetContactResponse;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.receiving.ReceivedMapper;
import com.squareup.receiving.StandardReceiver;
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.HandleSuccess;
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.ShowFailure;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.ui.ApiActivity;

import java.util.Set;

import javax.inject.Inject;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import kotlin.Pair;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

import static com.squareup.api.ApiErrorResult.CUSTOMER_EXCEPTION_NOT_A_NETWORK_ERROR;
import static com.squareup.api.ApiErrorResult.CUSTOMER_INVALID_ID;
import static com.squareup.api.ApiErrorResult.CUSTOMER_NOT_SUPPORTED;
import static com.squareup.api.ApiErrorResult.CUSTOMER_NO_NETWORK;
import static com.squareup.api.ApiErrorResult.CUSTOMER_NO_SERVER;
import static com.squareup.api.ApiErrorResult.CUSTOMER_UNKNOWN_ERROR;
import static com.squareup.api.ApiErrorResult.INVALID_AMOUNT_TOO_HIGH;
import static com.squareup.api.ApiErrorResult.INVALID_AMOUNT_TOO_LOW;
import static com.squareup.api.ApiErrorResult.INVALID_API_VERSION;
import static com.squareup.api.ApiErrorResult.INVALID_CHARGE_AMOUNT;
import static com.squareup.api.ApiErrorResult.INVALID_CURRENCY;
import static com.squareup.api.ApiErrorResult.INVALID_MERCHANT_ID;
import static com.squareup.api.ApiErrorResult.INVALID_START_METHOD;
import static com.squareup.api.ApiErrorResult.INVALID_TIMEOUT;
import static com.squareup.api.ApiErrorResult.MISSING_API_VERSION;
import static com.squareup.api.ApiErrorResult.MISSING_CHARGE_AMOUNT;
import static com.squareup.api.ApiErrorResult.MISSING_CURRENCY;
import static com.squareup.api.ApiErrorResult.MISSING_TENDER_TYPE;
import static com.squareup.api.ApiErrorResult.MISSING_WEB_CALLBACK_URI;
import static com.squareup.api.ApiErrorResult.NO_EMPLOYEE_LOGGED_IN;
import static com.squareup.api.ApiErrorResult.TIMEOUT_TOO_HIGH;
import static com.squareup.api.ApiErrorResult.TIMEOUT_TOO_LOW;
import static com.squareup.api.ApiErrorResult.TRANSACTION_IN_PROGRESS;
import static com.squareup.api.ApiErrorResult.UNSUPPORTED_API_VERSION;
import static com.squareup.api.ApiErrorResult.UNSUPPORTED_WEB_API_VERSION;
import static com.squareup.api.ApiErrorResult.USER_NOT_ACTIVATED;
import static com.squareup.api.ApiErrorResult.USER_NOT_LOGGED_IN;
import static com.squareup.api.ApiVersion.INVALID_VERSION;
import static com.squareup.api.ApiVersion.NO_VERSION;
import static com.squareup.api.ApiVersion.UNSUPPORTED_VERSION;
import static com.squareup.api.ApiVersion.V1_1;
import static com.squareup.api.ApiVersion.V1_3;
import static com.squareup.api.ApiVersion.V3_0;

/**
 * Validates {@link RequestParams}s, throwing {@link ApiValidationException}s for invalid requests.
 */
@SingleIn(ApiActivity.class)
public class ApiValidator {
  /**
   * Timeout bounds use the same unit as transactionParams.timeout and apply only when a timeout is
   * positive. MIN_AMOUNT is also used as the floor for both amount and timeout, so a negative
   * value of either is rejected.
   */
  private static final long MIN_TIMEOUT = 3200L;
  private static final long MAX_TIMEOUT = 10000L;
  private static final int MIN_AMOUNT = 0;

  /**
   * Null until createValidation runs. After that it holds the one cached chain, so every
   * subscriber sees the same result without repeating the checks or the contact request.
   */
  private Observable<Pair<RequestParams, Contact>> validation;

  final AppDelegate appDelegate;
  private final LegacyAuthenticator authenticator;
  private final ClientSettingsValidator clientSettingsValidator;
  final Features features;
  private final Resources resources;
  private final AccountStatusSettings accountStatusSettings;
  /**
   * When true, the client settings and tender-type checks are skipped and timeout bounds are not
   * enforced. Charges that use neither OTHER nor CASH then get the card-activation and merchant
   * min/max amount checks.
   */
  private final boolean isReaderSdk;

  @Inject public ApiValidator(AppDelegate appDelegate,
      LegacyAuthenticator authenticator,
      Features features,
      Resources resources,
      @IsReaderSdkApp boolean isReaderSdk,
      ClientSettingsValidator clientSettingsValidator,
      AccountStatusSettings accountStatusSettings) {
    this.appDelegate = appDelegate;
    this.authenticator = authenticator;
    this.features = features;
    this.resources = resources;
    this.isReaderSdk = isReaderSdk;
    this.clientSettingsValidator = clientSettingsValidator;
    this.accountStatusSettings = accountStatusSettings;
  }

  boolean hasValidation() {
    return validation != null;
  }

  /**
   * Requires createValidation to have run first, because validation is null before that. Since the
   * chain ends in cache(), the first subscription triggers the checks and the contact lookup, and
   * later subscriptions replay the stored value or error. Exceptions thrown inside any step reach
   * onError.
   */
  Subscription subscribe(Action1<Pair<RequestParams, Contact>> onNext,
      Action1<Throwable> onError) {
    return validation.subscribe(onNext, onError);
  }

  void createValidation(@NonNull RequestParams params) {
    // Only one validation is allowed per instance; a second call throws instead of replacing a
    // chain that subscribers may already hold.
    if (validation != null) {
      throw new IllegalStateException("Validation already created");
    }

    Observable<RequestParams> observable = Observable.just(params)
        .doOnNext(validationFirstStep);
    // Client settings are only validated outside of ReaderSDK.
    if (!isReaderSdk) {
      // Maps to clientInfo so the client settings transformer can check it, then maps back to the
      // original params because the later steps need the whole request.
      observable = observable
          .map(input -> input.clientInfo)
          .compose(clientSettingsValidator.validateClientSettings())
          .map(it -> params);
    }

    // The login-dependent checks run only after the early checks pass. downloadCustomer runs only
    // if every check passed, so no contact request is sent for a rejected request.
    validation = observable
        .doOnNext(validationLastStep)
        .flatMap(downloadCustomer)
        .cache();
  }

  /**
   * These checks need no login. Order matters: the sentinel versions NO_VERSION,
   * UNSUPPORTED_VERSION and INVALID_VERSION are ruled out before isAtLeast compares real versions.
   * Example: a web request at V1_1 passes the 3.0 check but fails with
   * UNSUPPORTED_WEB_API_VERSION.
   */
  private final Action1<RequestParams> validationFirstStep = params -> {
    if (params.apiVersion == NO_VERSION) {
      throw new ApiValidationException(MISSING_API_VERSION);
    }

    if (params.apiVersion == UNSUPPORTED_VERSION) {
      throw new ApiValidationException(UNSUPPORTED_API_VERSION);
    }

    if (params.apiVersion == INVALID_VERSION) {
      throw new ApiValidationException(INVALID_API_VERSION);
    }

    // API versions 3.0 and above are not supported.
    if (params.apiVersion.isAtLeast(V3_0)) {
      throw new ApiValidationException(UNSUPPORTED_API_VERSION);
    }

    if (params.isWebRequest() && !params.apiVersion.isAtLeast(V1_3)) {
      throw new ApiValidationException(UNSUPPORTED_WEB_API_VERSION);
    }

    //noinspection ConstantConditions
    if (params.clientInfo.packageName == null && !params.isWebRequest()) {
      throw new ApiValidationException(INVALID_START_METHOD);
    }

    if (params.isWebRequest() && params.clientInfo.webCallbackUri == null) {
      throw new ApiValidationException(MISSING_WEB_CALLBACK_URI);
    }
  };

  /**
   * These checks need a logged-in merchant. Login is confirmed first because the logged-in
   * component is only requested after that.
   */
  private final Action1<RequestParams> validationLastStep = new Action1<RequestParams>() {
    @Override public void call(RequestParams params) {
      if (!authenticator.isLoggedIn()) {
        throw new ApiValidationException(USER_NOT_LOGGED_IN);
      }
      ApiValidationLoggedInComponent loggedInComponent =
          appDelegate.getLoggedInComponent(ApiValidationLoggedInComponent.class);

      String currentMerchantUserToken = loggedInComponent.userToken();
      //if merchantId (locationId) exists in params, and it doesn't match the merchant
      //they are logged in as then this request should fail.
      if (params.locationId != null && !currentMerchantUserToken.equals(params.locationId)) {
        throw new ApiValidationException(INVALID_MERCHANT_ID);
      }

      PasscodeEmployeeManagement passcodeEmployeeManagement =
          loggedInComponent.passcodeEmployeeManagement();
      // A locked passcode screen blocks the request. Requests at V1_1 or later get the specific
      // NO_EMPLOYEE_LOGGED_IN error, and older ones get USER_NOT_LOGGED_IN.
      if (passcodeEmployeeManagement.isEnabled()
          && !passcodeEmployeeManagement.isUnlocked()) {
        if (params.apiVersion.isAtLeast(V1_1)) {
          throw new ApiValidationException(NO_EMPLOYEE_LOGGED_IN);
        } else {
          // Fallback for backward compatibility.
          throw new ApiValidationException(USER_NOT_LOGGED_IN);
        }
      }

      // Only charge requests go through the currency, amount, timeout and payment-in-progress
      // checks; every other request type passes this step unchanged.
      if (params.isChargeRequest()) {
        TransactionParams transactionParams = params.transactionParams;
        // The current Transaction supplies the ReaderSDK amount limits and the payment-in-progress
        // check at the end of this block.
        Transaction transaction = loggedInComponent.transaction();
        Set<ApiTenderType> tenderTypes = params.transactionParams.tenderTypes;

        if (!isReaderSdk) {
          // Validate tender types (not required when called from ReaderSDK)
          if (transactionParams.tenderTypes.isEmpty()) {
            throw new ApiValidationException(MISSING_TENDER_TYPE);
          }
        }

        String currencyCode = transactionParams.currencyCode;
        if (currencyCode == null) {
          throw new ApiValidationException(MISSING_CURRENCY);
        } else {
          CurrencyCode merchantCurrencyCode = loggedInComponent.currencyCode();
          // Compares against the enum constant's name, so the match is exact and case-sensitive.
          // With a merchant in USD, a request for "usd" or "CAD" fails, and the formatted message
          // names both the requested currency and the merchant currency.
          if (!merchantCurrencyCode.name().equals(currencyCode)) {
            String message = Phrase.from(resources, INVALID_CURRENCY.errorDescriptionResourceId)
                .put("parameter", currencyCode)
                .put("merchant_currency",
                    merchantCurrencyCode.name())
                .format()
                .toString();
            throw new ApiValidationException(INVALID_CURRENCY, message);
          }
        }

        // Zero passes the MIN_AMOUNT floor. Under ReaderSDK, when the tender types include neither
        // OTHER nor CASH, the account must accept cards and the amount must fall within the
        // transaction limits. For example, with txMin 100, an amount of 50 fails with
        // INVALID_AMOUNT_TOO_LOW.
        if (transactionParams.amount == null) {
          throw new ApiValidationException(MISSING_CHARGE_AMOUNT);
        } else if (transactionParams.amount < MIN_AMOUNT) {
          throw new ApiValidationException(INVALID_CHARGE_AMOUNT);
        } else if (isReaderSdk
            && !tenderTypes.contains(ApiTenderType.OTHER)
            && !tenderTypes.contains(ApiTenderType.CASH)) {
          if (!accountStatusSettings.getOnboardingSettings().acceptsCards()) {
            throw new ApiValidationException(USER_NOT_ACTIVATED);
          }

          long txMin = transaction.getTransactionMinimum();
          long txMax = transaction.getTransactionMaximum();

          if (transactionParams.amount < txMin) {
            throw new ApiValidationException(INVALID_AMOUNT_TOO_LOW);
          } else if (transactionParams.amount > txMax) {
            throw new ApiValidationException(INVALID_AMOUNT_TOO_HIGH);
          }
        }

        // A zero timeout skips the bounds entirely. Outside ReaderSDK, 2000 is below 3200 and
        // fails with TIMEOUT_TOO_LOW, 12000 exceeds 10000 and fails with TIMEOUT_TOO_HIGH, and
        // 5000 passes.
        if (transactionParams.timeout < MIN_AMOUNT) {
          throw new ApiValidationException(INVALID_TIMEOUT);
        } else if (!isReaderSdk
            && params.apiVersion.ordinal() < V3_0.ordinal()
            && transactionParams.timeout > 0) {
          // Timeout bounds apply only outside ReaderSDK, below v3.0, when a timeout is set.
          if (transactionParams.timeout < MIN_TIMEOUT) {
            throw new ApiValidationException(TIMEOUT_TOO_LOW);
          } else if (transactionParams.timeout > MAX_TIMEOUT) {
            throw new ApiValidationException(TIMEOUT_TOO_HIGH);
          }
        }

        // Reject the charge while another payment is in progress.
        if (transaction.hasPayment()) {
          throw new ApiValidationException(TRANSACTION_IN_PROGRESS);
        }
      }
    }
  };

  /**
   * Store-card requests take the customer ID from saveCardOnFileParams, and charges take it from
   * transactionParams. With no ID, the params are emitted with a null Contact and no network call
   * is made.
   */
  private Func1<RequestParams, Observable<Pair<RequestParams, Contact>>> downloadCustomer =
      new Func1<RequestParams, Observable<Pair<RequestParams, Contact>>>() {
        @Override public Observable<Pair<RequestParams, Contact>> call(RequestParams params) {
          String customerId = null;
          if (params.isStoreCardRequest()) {
            customerId = params.saveCardOnFileParams.customerId;
          } else if (params.isChargeRequest()) {
            customerId = params.transactionParams.customerId;
          }
          if (customerId == null) {
            return Observable.just(new Pair<RequestParams, Contact>(params, null));
          }

          // A customer ID is rejected unless customer management is enabled on either mobile or
          // tablet.
          if (!features.isEnabled(Features.Feature.CUSTOMER_MANAGEMENT_MOBILE)
              && !features.isEnabled(Features.Feature.CUSTOMER_MANAGEMENT_TABLET)) {
            throw new ApiValidationException(CUSTOMER_NOT_SUPPORTED);
          }

          // The contact lookup returns an RxJava 2 Single, which is converted to an RxJava 1
          // Observable so it can join this chain.
          return RxJavaInterop.<StandardReceiver.SuccessOrFailure<GetContactResponse>>toV1Single(
              appDelegate.getLoggedInComponent(ApiValidationLoggedInComponent.class)
                  .rolodexServiceHelper()
                  .getContact(customerId))
              .toObservable()
              .map(getContactResponse -> {
                  // Success pairs the request with the returned contact. Any other result is
                  // mapped to an error code and thrown, which ends the cached chain with that
                  // error for every subscriber.
                  if (getContactResponse instanceof HandleSuccess) {
                    return new Pair<>(params,
                        ((HandleSuccess<GetContactResponse>) getContactResponse).getOkayResponse().contact);
                  } else {
                    ApiErrorResult errorResult =
                        ((ShowFailure<GetContactResponse>) getContactResponse)
                            .getReceived()
                            .map(new ReceivedMapper<GetContactResponse, ApiErrorResult>() {
                              @Override
                              public @Nullable ApiErrorResult isAccepted(
                                  @NonNull GetContactResponse okayResponse) {
                                return null;
                              }

                              @Override
                              public @Nullable ApiErrorResult isRejected(
                                  @NonNull GetContactResponse badResponse) {
                                return CUSTOMER_INVALID_ID;
                              }

                              @Override
                              public @Nullable ApiErrorResult isNetworkError() {
                                return CUSTOMER_NO_NETWORK;
                              }

                              // Server errors and client errors share fromStatus, so both are
                              // classified by HTTP status alone.
                              @Override public @Nullable ApiErrorResult isServerError(int status) {
                                return fromStatus(status);
                              }

                              @Override public @Nullable ApiErrorResult isClientError(
                                  @Nullable GetContactResponse badResponse, int status) {
                                return fromStatus(status);
                              }

                              // An expired session is reported as a customer error that is
                              // distinct from the no-network case.
                              @Override public @Nullable ApiErrorResult isSessionExpired() {
                                return CUSTOMER_EXCEPTION_NOT_A_NETWORK_ERROR;
                              }

                              // Statuses 400, 404, 500 and 503 map to CUSTOMER_NO_SERVER; any
                              // other status, such as 401 or 502, becomes CUSTOMER_UNKNOWN_ERROR.
                              private ApiErrorResult fromStatus(int status) {
                                switch (status) {
                                  case 400:
                                  case 404:
                                  case 500:
                                  case 503:
                                    return CUSTOMER_NO_SERVER;
                                }
                                return CUSTOMER_UNKNOWN_ERROR;
                              }
                            });
                    throw new ApiValidationException(errorResult);
                  }
                });
        }
      };
}
