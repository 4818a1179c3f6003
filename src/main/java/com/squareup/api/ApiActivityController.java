/*
 * Validates an incoming API request before handing it to the main register UI. onCreate logs a
 * start event, has the shared ApiValidator validate the request and subscribes to the outcome. On
 * success it waits for JailKeeper to be READY, configures the transaction for charge requests and
 * starts ApiMainActivity with the caller's result forwarded. A failure either returns an error to
 * the caller, as a browser intent for web requests or a canceled result otherwise, or shows a
 * dialog when no caller can be answered. Launch state, logging state and the sequence UUID survive
 * recreation through the saved bundle. Subscriptions are dropped on pause and rebuilt on resume.
 */
package com.squareup.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.squareup.ActivityListener;
import com.squareup.AppDelegate;
import com.squareup.IsReaderSdkApp;
import com.squareup.analytics.Analytics;
import com.squareup.badbus.BadBus;
import com.squareup.jailkeeper.JailKeeper;
import com.squareup.log.UUIDGenerator;
import com.squareup.payment.Transaction;
import com.squareup.payment.TransactionConfig;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.TipSettings;
import com.squareup.ui.ApiActivity;
import com.squareup.ui.main.ApiMainActivity;
import com.squareup.util.Clock;
import com.squareup.util.Percentage;
import com.squareup.util.RxJavaInteropExtensionsKt;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import kotlin.Pair;

import shadow.timber.log.Timber;

/**
 * This controller is responsible for handling all validation of incoming API requests.  Once
 * validation has succeeded, it launches the regular Register UI.
 */
public class ApiActivityController {
  /**
   * Extras put on the ApiMainActivity intent in launchRegister, so the request's sequence UUID and
   * start time reach the register UI, and for store-card requests the contact as well.
   */
  public static final String EXTRA_SEQUENCE_UUID = "SEQUENCE_UUID";
  public static final String EXTRA_REQUEST_START_TIME = "REQUEST_START_TIME";
  public static final String EXTRA_CONTACT = "CONTACT";

  /**
   * Bundle keys written in onSaveInstanceState and read back in onCreate; both sides must use the
   * same constant.
   */
  private final static String REGISTER_LAUNCHED_KEY = "registerLaunched";
  private final static String SEQUENCE_UUID_KEY = "SEQUENCE_UUID";
  private final static String DIALOG_FAILURE_LOGGED = "dialogFailureLogged";
  private static final String REQUEST_START_TIME = "requestStartTime";
  private static final String INVALID_INTENT_ACTION = "Invalid intent action received. Intent "
      + "filters should prevent any unsupported actions from reaching Point of Sale API.";

  private ApiActivity activity;
  private ProgressBar progressBar;
  private Clock clock;

  /**
   * Set once ApiMainActivity has been started. It is saved across recreation, so a restored
   * activity does not validate or launch again, and back presses are ignored.
   */
  private boolean registerLaunched;
  private boolean dialogFailureLogged;
  /**
   * True while a validation subscription is live. onResume checks it so that it does not subscribe
   * a second time after onCreate has already subscribed.
   */
  private boolean subscribed;

  /**
   * Holds the validation subscription and the nested JailKeeper subscription together, so
   * unsubscribe drops both. clear() leaves the container usable for a later resubscription, unlike
   * dispose().
   */
  private final CompositeDisposable liveSubscriptions = new CompositeDisposable();

  private final ApiValidator validationHolder;
  private final Analytics analytics;
  private final UUIDGenerator uuidGenerator;
  private final AppDelegate appDelegate;
  private final ActivityListener activityListener;
  private final boolean isReaderSdk;
  private final BadBus bus;

  // Data extracted from the activity's intent
  private RequestParams requestParams;

  /**
   * Generated once per request and restored from the bundle, so every analytics event for one
   * request shares the same identifier.
   */
  private String sequenceUuid;
  private long requestStartTime;// This is the time the activity was created, in ms since boot
  private String clientId;

  @Inject public ApiActivityController(Analytics analytics, UUIDGenerator uuidGenerator,
      AppDelegate appDelegate, ApiValidator validationHolder, ActivityListener activityListener,
      Clock clock, @IsReaderSdkApp boolean isReaderSdk, BadBus bus) {
    this.analytics = analytics;
    this.uuidGenerator = uuidGenerator;
    this.appDelegate = appDelegate;
    this.validationHolder = validationHolder;
    this.activityListener = activityListener;
    this.clock = clock;
    this.isReaderSdk = isReaderSdk;
    this.bus = bus;
  }

  public void onCreate(ApiActivity apiActivity, ProgressBar progressBar,
      long activityStartUptime, Bundle savedInstanceState) {
    this.activity = apiActivity;
    this.progressBar = progressBar;
    requestParams = new RequestParams(apiActivity);
    clientId = requestParams.clientInfo.clientId;

    // No saved state means a new request: reset both flags, start a new sequence and record the
    // start time.
    if (savedInstanceState == null) {
      registerLaunched = false;
      dialogFailureLogged = false;
      sequenceUuid = uuidGenerator.randomUUID();
      requestStartTime = clock.getUptimeMillis();

      // The first activity of the process also paid for process startup, so its creation time is
      // measured from process start. For example, requestStartTime 5000 and process start 3200
      // give 1800 ms. A later activity measures from activityStartUptime instead.
      final boolean isFirstActivity = activityListener.getActivityCreatedCount() == 1;
      final long timeToCreate;
      if (isFirstActivity) {
        timeToCreate = requestStartTime - appDelegate.getProcessStartupUptime();
      } else {
        timeToCreate = requestStartTime - activityStartUptime;
      }

      // One start event is logged per request type. An action matching none of the three types
      // throws, because intent filters should have blocked it.
      if (requestParams.isConnectReaderRequest()) {
        analytics.logEvent(
            new ReaderSettingsEvent(clock, sequenceUuid, clientId, isFirstActivity, timeToCreate,
                requestStartTime));
      } else if (requestParams.isChargeRequest()) {
        analytics.logEvent(
            new NewTransactionEvent(clock, activity.getIntent(), sequenceUuid, isFirstActivity,
            timeToCreate, requestStartTime, requestParams));
      } else if (requestParams.isStoreCardRequest()) {
        analytics.logEvent(
            new NewStoreCardEvent(clock, activity.getIntent(), sequenceUuid, isFirstActivity,
                timeToCreate, requestStartTime, requestParams));
      } else {
        throw new IllegalStateException(INVALID_INTENT_ACTION);
      }
      validationHolder.createValidation(requestParams);
      subscribeToValidation();
    } else {
      // Restored instance: reuse the saved sequence and timing so that analytics keep referring to
      // the original request.
      registerLaunched = savedInstanceState.getBoolean(REGISTER_LAUNCHED_KEY);
      dialogFailureLogged = savedInstanceState.getBoolean(DIALOG_FAILURE_LOGGED);
      sequenceUuid = savedInstanceState.getString(SEQUENCE_UUID_KEY);
      requestStartTime = savedInstanceState.getLong(REQUEST_START_TIME, 0);

      // Once the register was launched there is nothing left to wait for. Otherwise validation is
      // recreated only when the validator holds none, so work already under way is reused.
      if (!registerLaunched) {
        if (!validationHolder.hasValidation()) {
          validationHolder.createValidation(requestParams);
        }

        subscribeToValidation();
      }
    }
  }

  /**
   * Takes the description from the exception, resolved against the activity's resources, rather
   * than the result's default string resource used by the overload below.
   */
  private void finishWithError(ApiValidationException validationException) {
    final ApiErrorResult errorResult = validationException.errorResult;
    final String errorDescription = validationException.getErrorDescription(activity.getResources());
    finishWithError(errorResult, errorDescription);
  }

  private void finishWithError(ApiErrorResult errorResult) {
    String errorDescription = activity.getResources().getString(errorResult.errorDescriptionResourceId);
    finishWithError(errorResult, errorDescription);
  }

  /**
   * Logs the failure first, then answers the caller on the channel the request came from. Web
   * requests get a browser intent to the callback URI, and native ones get a RESULT_CANCELED
   * result. Both intents are downgraded to the request's API version before the activity finishes.
   */
  private void finishWithError(ApiErrorResult errorResult, String errorDescription) {
    logRequestFailure(errorResult);

    if (requestParams.isWebRequest()) {
      ClientInfo clientInfo = requestParams.clientInfo;

      Intent errorIntent =
          ApiTransactionController.createWebErrorResultIntent(errorResult, errorDescription,
              clientInfo.browserApplicationId, clientInfo.webCallbackUri, requestParams.state,
              activity);

      activity.startActivity(ApiVersion.downgradeWebResponseIntent(errorIntent, requestParams.apiVersion));
      activity.finish();
    } else {
      Intent errorIntent = ApiTransactionController.createNativeErrorResultIntent(
          errorResult, errorDescription, requestParams.state, isReaderSdk);
      activity.setResult(Activity.RESULT_CANCELED, ApiVersion.downgradeResponseIntent(errorIntent, requestParams.apiVersion));
      activity.finish();
    }
  }

  private void subscribeToValidation() {
    subscribed = true;

    progressBar.setVisibility(View.VISIBLE);

    // The validator's subscription is converted to an RxJava 2 disposable so it can live in
    // liveSubscriptions.
    liveSubscriptions.add(RxJavaInteropExtensionsKt.toV2Disposable(validationHolder.subscribe(
        (requestParams) -> {
          JailKeeper jailKeeper =
              appDelegate.getLoggedInComponent(ApiValidationLoggedInComponent.class).jailKeeper();

          // startWith emits the current JailKeeper state first, so a state that is already READY
          // launches at once. Otherwise the launch waits for a READY event on the bus.
          Observable<JailKeeper.State> onReady = bus.events(JailKeeper.State.class)
              .startWith(jailKeeper.getState())
              .filter(state -> state == JailKeeper.State.READY);

          liveSubscriptions.add(onReady.subscribe(ready -> {
                progressBar.setVisibility(View.GONE);
                launchRegister(requestParams);
              }
          ));
        },
        error -> {
          // Only validation errors are handled here. Any other error is rethrown as an unchecked
          // exception through Exceptions.propagate instead of being ignored.
          if (error instanceof ApiValidationException) {
            ApiValidationException validationException = (ApiValidationException) error;
            Timber.d("Api Validation Error: %s", validationException.errorResult.name());

            if (isOrphanedRequest(validationException.errorResult)) {
              // If we don't know who initiated the request, we cannot send back a response.  Show an alert
              // instead.
              showErrorDialog(validationException);
            } else {
              finishWithError(validationException);
            }
          } else {
            throw Exceptions.propagate(error);
          }
        })));
  }

  /**
   * These six results mean the start method, the web callback URI or the API version is unusable,
   * so no reply can be routed back to the caller.
   */
  private boolean isOrphanedRequest(ApiErrorResult errorResult) {
    return errorResult == ApiErrorResult.INVALID_START_METHOD ||
        errorResult == ApiErrorResult.MISSING_WEB_CALLBACK_URI ||
        errorResult == ApiErrorResult.INVALID_WEB_CALLBACK_URI ||
        errorResult == ApiErrorResult.MISSING_API_VERSION ||
        errorResult == ApiErrorResult.UNSUPPORTED_API_VERSION ||
        errorResult == ApiErrorResult.INVALID_API_VERSION;
  }

  @SuppressLint("LogNotTimber")
  private void showErrorDialog(ApiValidationException validationException) {
    ApiErrorResult errorResult = validationException.errorResult;
    String errorDescription = activity.getResources().getString(errorResult.errorDescriptionResourceId);

    Log.d("Square Register", errorDescription);

    // The flag is saved in the bundle, so a recreated activity that shows the dialog again does
    // not log a second failure.
    if (!dialogFailureLogged) {
      logRequestFailure(errorResult);

      dialogFailureLogged = true;
    }

    // The dialog's dismiss action finishes the activity, so the request ends without this path
    // setting any result.
    activity.showInvalidStartDialog(errorResult, errorDescription, activity::finish);
  }

  /**
   * Picks the failure event by request type. A store-card request logs a cancellation whatever the
   * error result was, and an unknown action throws as it does in onCreate.
   */
  private void logRequestFailure(ApiErrorResult errorResult) {
    if (requestParams.isConnectReaderRequest()) {
      analytics.logEvent(
          new ReaderSettingsFlowFailureEvent(clock, sequenceUuid, clientId,
              errorResult, requestStartTime));
    } else if (requestParams.isChargeRequest()) {
      analytics.logEvent(
          new TransactionFailureEvent(clock, sequenceUuid, clientId, errorResult, requestStartTime));
    } else if (requestParams.isStoreCardRequest()) {
      analytics.logEvent(new StoreCardCancelledEvent(clock, sequenceUuid, clientId, requestStartTime));
    } else {
      throw new IllegalStateException(INVALID_INTENT_ACTION);
    }
  }

  /**
   * Saves the four values that onCreate restores. requestParams is not saved because onCreate
   * rebuilds it from the activity intent every time.
   */
  public void onSaveInstanceState(Bundle outState) {
    outState.putBoolean(REGISTER_LAUNCHED_KEY, registerLaunched);
    outState.putBoolean(DIALOG_FAILURE_LOGGED, dialogFailureLogged);
    outState.putString(SEQUENCE_UUID_KEY, sequenceUuid);
    outState.putLong(REQUEST_START_TIME, requestStartTime);
  }

  /**
   * Dropping subscriptions on pause means no register launch and no error finish happens while the
   * activity is paused; onResume subscribes again.
   */
  public void onPause() {
    unsubscribe();
  }

  public void onDestroy() {
    unsubscribe();
  }

  public void onResume() {
    // Subscriptions are cleared on pause, so resubscribe here.
    if (!subscribed) {
      subscribeToValidation();
    }
  }

  /**
   * Cancels the request while waiting for validation. Ignored once the register has been
   * launched.
   */
  public void doBackPressed() {
    if (registerLaunched) {
      return;
    }

    // Unsubscribing first stops a late validation result from launching the register after the
    // cancel result has been sent.
    unsubscribe();
    finishWithError(ApiErrorResult.VALIDATION_CANCELED);
  }

  private void unsubscribe() {
    liveSubscriptions.clear();
    subscribed = false;
  }

  /**
   * Launch the main register UI after validation succeeds. Register is configured by the contents
   * of the Intent.
   */
  private void launchRegister(Pair<RequestParams, Contact> requestParamsAndContact) {
    RequestParams requestParams = requestParamsAndContact.getFirst();
    Contact contact = requestParamsAndContact.getSecond();

    // Only charge requests configure the logged-in Transaction. Tip settings are built only for
    // Reader SDK, and Reader SDK is also the case that clears taxes.
    if (requestParams.isChargeRequest()) {
      TransactionParams transactionParams = requestParams.transactionParams;
      Transaction transaction = appDelegate.getLoggedInComponent(ApiValidationLoggedInComponent.class).transaction();

      TipSettings tipSettings = null;
      if (isReaderSdk) {
        tipSettings = createTipSettings(transactionParams);
      }

      transaction.setConfig(new TransactionConfig.Builder()
          .amount(transactionParams.amount)
          .note(transactionParams.note)
          .tipSettings(tipSettings)
          .receiptScreenStrategy(createReceiptScreenStrategy(requestParams, isReaderSdk))
          .skipSignature(transactionParams.skipSignature)
          .apiClientId(requestParams.clientInfo.clientId)
          .delayCapture(transactionParams.delayCapture)
          .clearTaxes(isReaderSdk)
          .build());

      // A contact from validation becomes the transaction's customer. For store-card requests it
      // travels on the intent instead.
      if (contact != null) {
        transaction.setCustomer(contact, null, null);
      }
    }

    Intent mainActivityIntent = new Intent(activity, ApiMainActivity.class);
    requestParams.copyToIntent(mainActivityIntent);

    if (requestParams.isStoreCardRequest()) {
      mainActivityIntent.putExtra(EXTRA_CONTACT, contact);
    }


    mainActivityIntent.putExtra(EXTRA_SEQUENCE_UUID, sequenceUuid);
    mainActivityIntent.putExtra(EXTRA_REQUEST_START_TIME, requestStartTime);

    // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's caller on to ApiMainActivity, so its
    // result goes straight back to the app that started the request.
    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    activity.startActivity(mainActivityIntent);
    // Marked as launched before finishing, so a save during finish records it and a restore does
    // not launch again.
    registerLaunched = true;
    activity.useDefaultExitAnimation();
    activity.finish();
    // overridePendingTransition is called after startActivity and finish to replace the
    // transition; here it sets only the enter animation.
    activity.overridePendingTransition(R.anim.api_activity_enter, 0);
  }

  /**
   * For API v3.0 and later, and for Reader SDK, skipReceipt decides whether the receipt screen
   * shows. Older API versions leave the choice to the payment through READ_FROM_PAYMENT.
   */
  private static Transaction.ReceiptScreenStrategy createReceiptScreenStrategy(
      RequestParams requestParams, boolean isReaderSdk) {

    if (requestParams.apiVersion.isAtLeast(ApiVersion.V3_0) || isReaderSdk) {
      return requestParams.transactionParams.skipReceipt
          ? Transaction.ReceiptScreenStrategy.SKIP_RECEIPT_SCREEN
          : Transaction.ReceiptScreenStrategy.SHOW_RECEIPT_SCREEN;
    }

    return Transaction.ReceiptScreenStrategy.READ_FROM_PAYMENT;
  }

  private static TipSettings createTipSettings(TransactionParams transactionParams) {
    // Getting 0 as our default, bounded percentage.
    int[] customTipAmountsAsInts = transactionParams.customTipPercentages;

    // Arrays.asList gives a fixed-size list, so set overwrites the three slots in order, and the
    // input must hold at most three entries. For example, {15, 20} yields fromInt(15), fromInt(20)
    // and a ZERO third slot. A null array leaves all three slots ZERO.
    List<Percentage> customTipAmountsAsPercentages = Arrays.asList(
        Percentage.ZERO, Percentage.ZERO, Percentage.ZERO);

    if (customTipAmountsAsInts != null) {
      for (int i = 0; i < customTipAmountsAsInts.length; i++) {
        customTipAmountsAsPercentages.set(i, Percentage.fromInt(customTipAmountsAsInts[i]));
      }
    }

    return new TipSettings(transactionParams.tippingEnabled, true,
        transactionParams.showCustomTip, transactionParams.showSeparateTipScreen,
        TipSettings.TippingCalculationPhase.POST_TAX_TIP_CALCULATION, customTipAmountsAsPercentages,
        null, false);
  }


}
