/*
 * Tracks a single API checkout request from its start to its answer, and turns the outcome into a
 * result intent for the caller. startTransaction stores the callback fields and opens a session in
 * ApiRequestController. buyerFlowStarted or handleTenderFlowCompleted captures the bill payment.
 * The handle methods then log the outcome, build a success or error intent, deliver it and clear
 * the active request in ApiTransactionState. Each handle method does nothing and returns false
 * when ApiTransactionState reports no active request. The Bundler keeps the callback fields across
 * state restore and cancels a request that ApiRequestController reports as stale.
 */
package com.squareup.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.squareup.IsReaderSdkApp;
import com.squareup.analytics.Analytics;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.DispatchStep;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.log.OhSnapLogger;
import com.squareup.payment.BillPayment;
import com.squareup.payment.Payment;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.BaseTender;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.CashTender;
import com.squareup.protos.client.bills.CompleteBillRequest;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.ReaderSdkConversionUtils;
import com.squareup.sdk.reader.api.R;
import com.squareup.sdk.reader.checkout.CheckoutResult;
import com.squareup.sdk.reader.checkout.CheckoutResultParcelable;
import com.squareup.sdk.reader.checkout.TenderCardDetails;
import com.squareup.sdk.reader.checkout.TenderCashDetails;
import com.squareup.ui.main.Home;
import com.squareup.ui.main.HomeKt;
import com.squareup.user.UserToken;
import com.squareup.util.Clock;
import com.squareup.util.Intents;
import com.squareup.util.Preconditions;

import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

import shadow.com.squareup.mortar.BundlerAdapter;
import shadow.flow.Traversal;
import shadow.mortar.MortarScope;
import shadow.mortar.bundler.Bundler;
import shadow.timber.log.Timber;

/**
 * Class that manages state for an active API transaction.
 *
 * <p>Methods in this class prepare the result for the API caller and send it back to the
 * calling activity or web callback.
 */
@SingleInMainActivity
public class ApiTransactionController {

  private final Clock clock;
  private final Transaction transaction;
  private final Resources resources;
  private final OhSnapLogger ohSnapLogger;
  private final boolean isReaderSdk;
  final ApiRequestController apiRequestController;
  private final Analytics analytics;
  private final String userToken;
  private final Home home;
  /**
   * Set by buyerFlowStarted or handleTenderFlowCompleted. prepareSuccessResult and
   * createCheckoutResult read the bill id, tenders and completed bill from it, so it must be set
   * before either success handler runs.
   */
  private BillPayment paymentInFlight;

  /**
   * The browser's application id the result should be sent to.
   */
  String browserApplicationId;
  /**
   * The web callback uri the result is returned to for web requests.
   */
  @Nullable String webCallbackUri;
  /**
   * An opaque value used by the client to maintain state between the request and callback.
   *
   * <p>Register will echo this back to the caller along with the outcome.
   */
  @Nullable String state;
  /**
   * Shared request state. Its isApiTransactionRequest flag gates every handler here, and its API
   * version decides how respondWithResult downgrades the response intent.
   */
  final ApiTransactionState apiState;

  /**
   * Bundle keys written by onSave and read back by onLoad in getBundler.
   */
  private static final String BROWSER_APPLICATION_ID_KEY = "BROWSER_APPLICATION_ID";
  private static final String WEB_CALLBACK_URI_KEY = "WEB_CALLBACK_URI";
  private static final String REQUEST_STATE_KEY = "REQUEST_STATE";

  /**
   * Makes onLoad restore from the bundle only once per controller instance, so a later onLoad
   * cannot overwrite fields that startTransaction set afterwards.
   */
  boolean loaded;

  @Inject ApiTransactionController(Clock clock, Transaction transaction, Resources resources,
      OhSnapLogger ohSnapLogger, ApiRequestController apiRequestController, Analytics analytics,
      @IsReaderSdkApp boolean isReaderSdk, @UserToken String userToken,
      Home home, ApiTransactionState apiState) {
    this.clock = clock;
    this.transaction = transaction;
    this.resources = resources;
    this.ohSnapLogger = ohSnapLogger;
    this.apiRequestController = apiRequestController;
    this.analytics = analytics;
    this.isReaderSdk = isReaderSdk;
    this.userToken = userToken;
    this.home = home;
    this.apiState = apiState;
  }

  /**
   * The three callback fields are stored here, not in ApiTransactionState. They decide later
   * whether the answer goes to a web callback URI (webCallbackUri non-null) or back to the calling
   * activity. This method does not check or set apiState.
   */
  public void startTransaction(String sequenceUuid,
      String clientId,
      long requestStartTime,
      String browserApplicationId,
      String webCallbackUri,
      String state) {
    this.browserApplicationId = browserApplicationId;
    this.webCallbackUri = webCallbackUri;
    this.state = state;
    apiRequestController.startApiSession(clientId, sequenceUuid, requestStartTime);
    analytics.logEvent(new TenderFlowStartedEvent(clock, sequenceUuid, requestStartTime));
  }

  public void buyerFlowStarted() {
    if (!apiState.isApiTransactionRequest()) {
      return;
    }

    // Captures the payment at the start of the buyer flow so a later handleBuyerFlowCompleted has
    // a bill to report.
    paymentInFlight = transaction.requireBillPayment();

    String clientId = apiRequestController.clientId();
    analytics.logEvent(
        new BuyerFlowStartedEvent(clock, clientId, apiRequestController.requestStartTime()));
  }

  public boolean handleTenderFlowCanceled() {
    // Delegates with a null origin, so the failure event carries no screen.
    return handleApiTransactionCanceled(null, ApiErrorResult.TENDER_FLOW_CANCELED);
  }

  public boolean handleDivertToOnboarding() {
    return handleApiTransactionCanceled(null, ApiErrorResult.USER_NOT_ACTIVATED);
  }

  /**
   * Called when the API transaction gets canceled.
   *
   * @param origin the screen the transaction was canceled from, if any.
   * @param apiError used both as error code and description.
   */
  public boolean handleApiTransactionCanceled(@Nullable ContainerTreeKey origin,
      ApiErrorResult apiError) {
    // Checked before the active-request test, so a null apiError fails even when no request is
    // active.
    Preconditions.nonNull(apiError, "apiError");

    if (!apiState.isApiTransactionRequest()) {
      return false;
    }

    // The result is built and sent first because logError and respondWithResult read the session
    // and activity from apiRequestController. Only then is the request finished and the flag
    // cleared, after which any further handler call returns false. Unlike the success paths, the
    // whole transaction is reset here.
    prepareErrorResult(origin, apiError);
    apiRequestController.finish();
    apiState.clearApiTransactionRequest();
    transaction.resetReceiptScreenStrategy();
    transaction.reset();

    return true;
  }

  public boolean handleBuyerFlowCompleted() {
    if (!apiState.isApiTransactionRequest()) {
      return false;
    }
    // The success path resets only the receipt screen strategy. The transaction itself is kept,
    // unlike in the cancel path.
    prepareSuccessResult(TransactionSuccessEvent.Reason.BUYER_FLOW_COMPLETED);
    transaction.resetReceiptScreenStrategy();
    apiRequestController.finish();
    apiState.clearApiTransactionRequest();

    return true;
  }

  public boolean handleTenderFlowCompleted(Payment payment) {
    if (!apiState.isApiTransactionRequest()) {
      return false;
    }
    // The payment must be a BillPayment or the cast throws. It replaces any payment captured by
    // buyerFlowStarted.
    paymentInFlight = (BillPayment) payment;
    prepareSuccessResult(TransactionSuccessEvent.Reason.TENDER_FLOW_COMPLETED);
    transaction.resetReceiptScreenStrategy();
    apiRequestController.finish();
    apiState.clearApiTransactionRequest();

    return true;
  }

  /**
   * If an API transaction is in flight, cancels it when the user navigates to the home screen
   * and stops the traversal.
   */
  public DispatchStep.Result abortOnEscapeFromApiTransaction(Traversal traversal) {
    // Compares the top screens of the two histories. from becomes the origin logged with the
    // cancel.
    ContainerTreeKey from = traversal.origin.top();
    Object to = traversal.destination.top();

    // Only a traversal whose destination contains the home screen is considered. It is stopped
    // only if a request was actually active and has now been answered with UNEXPECTED_HOME_SCREEN;
    // every other traversal continues.
    if (HomeKt.contains(home, to, traversal.destination)) {
      if (handleApiTransactionCanceled(from, ApiErrorResult.UNEXPECTED_HOME_SCREEN)) {
        return DispatchStep.Result.stop("abortOnEscapeFromApiTransaction");
      }
    }

    return DispatchStep.Result.go();
  }

  private void prepareSuccessResult(TransactionSuccessEvent.Reason reason) {
    Preconditions.nonNull(paymentInFlight, "paymentInFlight");
    logSuccess(paymentInFlight.getBillId(), reason);
    Intent resultIntent = createSuccessResultIntent();
    respondWithResult(Activity.RESULT_OK, apiRequestController.getActivity(), resultIntent);
  }

  private void prepareErrorResult(@Nullable ContainerTreeKey origin, ApiErrorResult apiError) {
    logError(origin, apiError);
    Intent resultIntent = createErrorResultIntent(apiError);
    respondWithResult(Activity.RESULT_CANCELED, apiRequestController.getActivity(), resultIntent);
  }

  private void respondWithResult(int resultCode, Activity activity, Intent intent) {
    // Web requests are answered by launching a view intent on the callback URI. Native requests
    // are answered through setResult, which reaches the caller when the activity finishes. Both
    // intents are first downgraded to the API version of the request.
    if (webCallbackUri != null) {
      activity.startActivity(
          ApiVersion.downgradeWebResponseIntent(intent, apiState.getApiVersion()));
    } else {
      activity.setResult(resultCode,
          ApiVersion.downgradeResponseIntent(intent, apiState.getApiVersion()));
    }
  }

  private Intent createSuccessResultIntent() {
    // The Reader SDK check comes first, so a Reader SDK app returns a CheckoutResult even if a web
    // callback URI was given.
    if (isReaderSdk) {
      return createReaderSdkSuccessResultIntent(createCheckoutResult());
    } else if (webCallbackUri != null) {
      return createWebSuccessResultIntent(paymentInFlight.getBillId());
    } else {
      return createPosApiSuccessResultIntent(paymentInFlight.getBillId());
    }
  }

  /**
   * Creates an implicit intent that can be sent to a callback URI, as specified by a web
   * checkout client App.
   *
   * @param billId Contains the client and server IDs associated with a successful API transaction.
   */
  private Intent createWebSuccessResultIntent(IdPair billId) {
    Intent data = new Intent(Intent.ACTION_VIEW);

    Uri.Builder builder = Uri.parse(webCallbackUri).buildUpon();
    builder.appendQueryParameter("success", "true");
    builder.appendQueryParameter("location_id", userToken);
    builder.appendQueryParameter("client_transaction_id", billId.client_id);
    // The server id can be absent, for example before the bill reaches the server; the parameter
    // is then left out rather than sent empty.
    if (billId.server_id != null) {
      builder.appendQueryParameter("server_transaction_id", billId.server_id);
    }
    if (state != null) {
      builder.appendQueryParameter("state", state);
    }

    data.setData(builder.build());

    Activity activity = apiRequestController.getActivity();
    setPackageIfResolvable(data, browserApplicationId, activity.getPackageManager());
    return data;
  }

  /**
   * Creates a checkout result that can be posted to a calling app if the client was
   * opted into the Android Reader SDK.
   *
   * @param checkoutResult The result of the completed checkout.
   */
  private Intent createReaderSdkSuccessResultIntent(CheckoutResult checkoutResult) {
    Intent intent = new Intent();
    CheckoutResultParcelable.writeCheckoutResultToIntent(checkoutResult, intent);
    return intent;
  }

  /**
   * Creates the result intent returned to a native calling App.
   *
   * @param billId Contains the client and server IDs associated with a successful API transaction.
   */
  private Intent createPosApiSuccessResultIntent(IdPair billId) {
    Intent data = new Intent();

    // Native callers read the transaction ids and the echoed state from these extras. The server
    // id and state are added only when non-null.
    data.putExtra("com.squareup.pos.CLIENT_TRANSACTION_ID", billId.client_id);
    if (billId.server_id != null) {
      data.putExtra("com.squareup.pos.SERVER_TRANSACTION_ID", billId.server_id);
    }
    if (state != null) {
      data.putExtra("com.squareup.pos.STATE", state);
    }

    return data;
  }

  /**
   * Creates an intent that can be returned to either a web client's callback URI or a native
   * calling App, depending on whether a web callback URI was given.
   */
  private Intent createErrorResultIntent(ApiErrorResult apiError) {

    // The description is resolved before branching. The web path may still replace it with a
    // generic text.
    String errorDescription = resources.getString(apiError.errorDescriptionResourceId);

    if (webCallbackUri != null) {
      return createWebErrorResultIntent(apiError,
          errorDescription,
          browserApplicationId,
          webCallbackUri,
          state,
          apiRequestController.getActivity());
    } else {
      return createNativeErrorResultIntent(apiError, errorDescription, state, isReaderSdk);
    }
  }

  static Intent createNativeErrorResultIntent(ApiErrorResult apiError,
      String errorDescription,
      String state,
      boolean isReaderSdk) {
    Intent data = new Intent();
    // Reader SDK callers get the enum constant name as the code; other callers get the error's
    // errorCode field.
    data.putExtra("com.squareup.pos.ERROR_CODE", isReaderSdk ? apiError.name() : apiError.errorCode);
    data.putExtra("com.squareup.pos.ERROR_DESCRIPTION", errorDescription);
    if (state != null) {
      data.putExtra("com.squareup.pos.STATE", state);
    }
    return data;
  }

  static Intent createWebErrorResultIntent(ApiErrorResult apiError,
      String errorDescription,
      String browserApplicationId,
      String webCallbackUri,
      String state,
      Activity activity) {
    Intent data = new Intent(Intent.ACTION_VIEW);

    // Errors that map to the generic web key are sent as "unexpected" with the generic
    // unknown-error text instead of their own description.
    String webErrorCode = WebApiStrings.WEB_ERROR_KEY_MAP.get(apiError);
    if (Objects.equals(webErrorCode, "unexpected_web_error")) {
      webErrorCode = "unexpected";
      errorDescription = activity.getResources().getString(R.string.devplat_error_unknown_error);
    }

    // Query order: success=false, error_code, debug_description, then state when present.
    Uri.Builder builder = Uri.parse(webCallbackUri)
        .buildUpon()
        .appendQueryParameter("success", "false")
        .appendQueryParameter("error_code", webErrorCode)
        .appendQueryParameter("debug_description", errorDescription);

    if (state != null) {
      builder.appendQueryParameter("state", state);
    }
    data.setData(builder.build());
    setPackageIfResolvable(data, browserApplicationId, activity.getPackageManager());
    return data;
  }

  private void logSuccess(IdPair billId, TransactionSuccessEvent.Reason reason) {
    // Reads the session values from apiRequestController, so it has to run before finish() is
    // called in the handlers.
    String sequenceUuid = apiRequestController.sequenceUuid();
    long requestStartTime = apiRequestController.requestStartTime();

    ohSnapLogger.log(OhSnapLogger.EventType.API, "Register API success");

    String clientId = apiRequestController.clientId();
    analytics.logEvent(
        new TransactionSuccessEvent(clock, sequenceUuid, clientId, billId, reason,
            requestStartTime));
  }

  private void logError(@Nullable ContainerTreeKey origin, ApiErrorResult error) {
    String sequenceUuid = apiRequestController.sequenceUuid();
    long requestStartTime = apiRequestController.requestStartTime();

    ohSnapLogger.log(OhSnapLogger.EventType.API, "Register API error: " + error.name());
    String clientId = apiRequestController.clientId();
    analytics.logEvent(
        new TransactionFailureEvent(clock, origin, sequenceUuid, clientId, error, requestStartTime));
  }

  public Bundler getBundler() {
    // Registered under the class name, which keys this bundler's saved state within the Mortar
    // scope.
    return new BundlerAdapter(ApiTransactionController.class.getName()) {

      @Override public void onEnterScope(MortarScope scope) {
        // When the request controller reports a stale request, the active request is answered with
        // STALE_TRANSACTION_REQUEST. The flag check skips the call if the request was already
        // answered.
        apiRequestController.onStaleApiRequest()
            .subscribe(ignored -> {
              if (apiState.isApiTransactionRequest()) {
                handleApiTransactionCanceled(null, ApiErrorResult.STALE_TRANSACTION_REQUEST);
              }
            });
      }

      @Override public void onLoad(Bundle savedInstanceState) {
        if (loaded) return;
        loaded = true;

        // A null bundle means a fresh start, so fields already set by startTransaction are kept.
        if (savedInstanceState != null) {
          browserApplicationId = savedInstanceState.getString(BROWSER_APPLICATION_ID_KEY);
          webCallbackUri = savedInstanceState.getString(WEB_CALLBACK_URI_KEY);
          state = savedInstanceState.getString(REQUEST_STATE_KEY);
        }
      }

      @Override public void onSave(Bundle outState) {
        // Only non-null fields are written. On restore, getString returns null for a missing key,
        // so absent values stay null.
        if (browserApplicationId != null) {
          outState.putString(BROWSER_APPLICATION_ID_KEY, browserApplicationId);
        }
        if (webCallbackUri != null) {
          outState.putString(WEB_CALLBACK_URI_KEY, webCallbackUri);
        }
        if (state != null) {
          outState.putString(REQUEST_STATE_KEY, state);
        }
      }
    };
  }

  /** Creates a checkout result that can be posted to a calling app after a checkout transaction. */
  private CheckoutResult createCheckoutResult() {
    IdPair billId = paymentInFlight.getBillId();

    Set<BaseTender> flushedTenders = paymentInFlight.getFlushedTenders();

    // All amounts come from the completed bill request. The currency of the total is reused for
    // tip conversions that need an explicit currency.
    CompleteBillRequest request = paymentInFlight.getCompleteBill().request;
    Cart.Amounts amounts = request.cart.amounts;
    CurrencyCode currencyCode = amounts.total_money.currency_code;
    com.squareup.sdk.reader.checkout.Money totalMoney =
        ReaderSdkConversionUtils.from(amounts.total_money);  // total transaction amount
    CheckoutResult.Builder checkoutBuilder = CheckoutResult.newBuilder(userToken,
        totalMoney,
        billId.client_id);

    // The server transaction id is added only when at least one card tender is present. For
    // cash-only or other-only checkouts it is left unset.
    boolean isServerTransactionIdRequired = false;

    for (BaseTender baseTender : flushedTenders) {
      // The history tender supplies the type, method details and tendered_at time; the completed
      // tender supplies the tender id pair.
      Tender tenderForHistory = baseTender.requireTenderForHistory();
      Tender completedTender = baseTender.requireTender();
      IdPair idPair = completedTender.tender_id_pair;

      Money tipMoney = baseTender.getTip();
      com.squareup.sdk.reader.checkout.Tender.Builder tenderBuilder;
      // Money which belongs to this tender
      com.squareup.sdk.reader.checkout.Money thisTenderTotalMoney =
          ReaderSdkConversionUtils.from(baseTender.getTotal());
      com.squareup.sdk.reader.checkout.Tender.Type tenderType =
          ReaderSdkConversionUtils.from(tenderForHistory.type);
      // Card tenders are keyed by the server id of the tender. Cash tenders add tendered and
      // change-back amounts. Any other type gets only its total.
      if (tenderType == com.squareup.sdk.reader.checkout.Tender.Type.CARD) {
        isServerTransactionIdRequired = true;
        CardTender cardTender = tenderForHistory.method.card_tender;

        TenderCardDetails tenderCardDetails = TenderCardDetails.newBuilder(
            ReaderSdkConversionUtils.from(cardTender.card),
            ReaderSdkConversionUtils.from(cardTender.card.entry_method),
            ReaderSdkConversionUtils.from(cardTender))
            .build();

        tenderBuilder = com.squareup.sdk.reader.checkout.Tender.newCardTenderBuilder(idPair.server_id,
            thisTenderTotalMoney,
            tenderCardDetails);
      } else if (tenderType == com.squareup.sdk.reader.checkout.Tender.Type.CASH) {
        CashTender cashTender = tenderForHistory.method.cash_tender;

        TenderCashDetails tenderCashDetails = TenderCashDetails.newBuilder(
            ReaderSdkConversionUtils.from(cashTender.amounts.buyer_tendered_money))
            .changeBackMoney(ReaderSdkConversionUtils.from(cashTender.amounts.change_back_money))
            .build();

        tenderBuilder = com.squareup.sdk.reader.checkout.Tender.newCashTenderBuilder(
            thisTenderTotalMoney, tenderCashDetails);
      } else {
        tenderBuilder = com.squareup.sdk.reader.checkout.Tender.newOtherTenderBuilder(
            thisTenderTotalMoney);
      }
      tenderBuilder.createdAt(ReaderSdkConversionUtils.from(tenderForHistory.tendered_at));
      // A tender without a tip leaves tipMoney unset instead of setting zero.
      if (tipMoney != null) {
        tenderBuilder.tipMoney(ReaderSdkConversionUtils.from(tipMoney, currencyCode));
      }
      checkoutBuilder.addTender(tenderBuilder.build());
    }

    // The location id is set again after newBuilder. The checkout time is the bill's completed_at,
    // and the total tip comes from the cart amounts.
    checkoutBuilder.locationId(userToken)
        .createdAt(ReaderSdkConversionUtils.from(request.dates.completed_at))
        .totalTipMoney(ReaderSdkConversionUtils.from(amounts.tip_money, currencyCode));

    if (isServerTransactionIdRequired) {
      checkoutBuilder.transactionId(billId.server_id);
    }
    return checkoutBuilder.build();
  }

  /**
   * Aims the intent at the requesting browser so the result returns to the same app. If no
   * activity in that package can handle it, the package is cleared and the system resolves the
   * implicit intent. The browser id extra is kept in both cases.
   */
  private static void setPackageIfResolvable(Intent data,
      String browserApplicationId,
      PackageManager packageManager) {
    data.putExtra("com.android.browser.application_id", browserApplicationId);
    data.setPackage(browserApplicationId);
    if (!Intents.isIntentAvailable(data, packageManager)) {
      // Fall back to an implicit intent if the given package can't handle it.
      data.setPackage(null);
      Timber.d("Cannot send result intent to %s", browserApplicationId);
    }
  }
}
