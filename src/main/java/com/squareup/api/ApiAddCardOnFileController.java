/*
 * Runs the API flow that stores a card on file for a customer and reports the outcome to the
 * calling app. loadAddCustomerCardController starts the API session, keeps the history factory and
 * marks a request as in flight. Success, cancel, error and a stale-request signal each log to
 * analytics, set the activity result through ApiRequestController, finish and clear the flag. The
 * in-flight flag is saved and restored through the Mortar bundler so it survives recreation.
 */
package com.squareup.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.squareup.analytics.Analytics;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.log.OhSnapLogger;
import com.squareup.sdk.reader.checkout.Card;
import com.squareup.sdk.reader.crm.StoreCardResultParcelable;
import com.squareup.ui.main.HistoryFactory;
import com.squareup.util.Clock;

import javax.inject.Inject;

import shadow.com.squareup.mortar.BundlerAdapter;
import shadow.flow.History;
import shadow.mortar.MortarScope;
import shadow.mortar.bundler.Bundler;

@SingleInMainActivity
public class ApiAddCardOnFileController {

  private static final String ADD_CUSTOMER_CARD_API_REQUEST_IN_FLIGHT =
      "AddCustomerCardApiRequestInFlight";

  final ApiRequestController requestController;
  final Analytics analytics;
  final Clock clock;

  /**
   * True from loading until a result is set. It gates the stale-request handler so that only a
   * pending request gets cancelled.
   */
  boolean requestInFlight;
  /**
   * Keeps onLoad from overwriting requestInFlight when the bundler is loaded again for the same
   * controller instance.
   */
  boolean loaded;
  private HistoryFactory historyFactory;
  private final OhSnapLogger ohSnapLogger;
  private final Resources resources;

  @Inject ApiAddCardOnFileController(
      Clock clock,
      Analytics analytics,
      Resources resources,
      ApiRequestController requestController,
      OhSnapLogger ohSnapLogger) {
    this.clock = clock;
    this.analytics = analytics;
    this.requestController = requestController;
    this.ohSnapLogger = ohSnapLogger;
    this.resources = resources;
  }

  public void loadAddCustomerCardController(
      HistoryFactory historyFactory,
      String sequenceUUID,
      String clientId,
      long requestStartTime) {
    this.requestInFlight = true;
    this.historyFactory = historyFactory;
    this.requestController.startApiSession(clientId, sequenceUUID, requestStartTime);
    analytics.logEvent(
        new AddCustomerCardFlowStartedEvent(clock, sequenceUUID, requestStartTime));
  }

  /**
   * Requires loadAddCustomerCardController to have run first; until then historyFactory is null.
   */
  public History createHistory() {
    return historyFactory.createHistory(null, null);
  }

  public boolean isApiAddCustomerCardRequest() {
    return this.requestInFlight;
  }

  /**
   * Writes the stored card into the result intent and sets RESULT_OK before finishing, so the
   * caller receives the card.
   */
  public void onSuccess(Card card) {
    logSuccess();
    Activity activity = requestController.getActivity();
    Intent intent = new Intent();

    StoreCardResultParcelable.writeStoredCardToIntent(card, intent);
    activity.setResult(Activity.RESULT_OK, intent);
    requestController.finish();
    requestInFlight = false;
  }

  /**
   * A user cancel is reported like any other failure, with the ADD_CARD_ON_FILE_CANCELED result.
   */
  public void onCancel() {
    handleAddCardOnFileError(ApiErrorResult.ADD_CARD_ON_FILE_CANCELED);
  }

  /**
   * The failure intent carries the error code and its description. RESULT_CANCELED is set before
   * finish so the caller receives it.
   */
  public void handleAddCardOnFileError(ApiErrorResult errorResult) {
    logError(errorResult);
    requestController.getActivity().setResult(Activity.RESULT_CANCELED, makeFailureResponse(errorResult));
    requestController.finish();
    requestInFlight = false;
  }

  public Bundler getBundler() {
    return new BundlerAdapter(getClass().getName()) {
      @Override public void onEnterScope(MortarScope scope) {
        /* Stale API requests */
        requestController.onStaleApiRequest().subscribe(unit -> {
              if (isApiAddCustomerCardRequest()) {
                analytics.logEvent(
                    new StoreCardCancelledEvent(clock, requestController.sequenceUuid(),
                        requestController.clientId(),
                        requestController.requestStartTime()));
                requestController.getActivity().setResult(
                    Activity.RESULT_CANCELED, makeFailureResponse(ApiErrorResult.ADD_CARD_ON_FILE_CANCELED)
                );
                requestController.finish();

                requestInFlight = false;
              }
            }
        );
      }

      @Override public void onLoad(Bundle savedInstanceState) {
        if (loaded) return;
        loaded = true;

        // With no saved state, the flag keeps whatever loadAddCustomerCardController set.
        if (savedInstanceState != null) {
          requestInFlight =
              savedInstanceState.getBoolean(ADD_CUSTOMER_CARD_API_REQUEST_IN_FLIGHT);
        }
      }

      @Override public void onSave(Bundle outState) {
        outState.putBoolean(ADD_CUSTOMER_CARD_API_REQUEST_IN_FLIGHT, requestInFlight);
      }
    };
  }

  private void logSuccess() {
    String sequenceUUID = requestController.sequenceUuid();
    long requestStartTime = requestController.requestStartTime();

    ohSnapLogger.log(OhSnapLogger.EventType.API, "Register API success: store card on file");
    String clientId = requestController.clientId();
    analytics.logEvent(new StoreCardSuccessEvent(clock, sequenceUUID, clientId, requestStartTime));
  }

  private void logError(ApiErrorResult errorResult) {
    String sequenceUUID = requestController.sequenceUuid();
    long requestStartTime = requestController.requestStartTime();
    String clientId = requestController.clientId();

    ohSnapLogger.log(OhSnapLogger.EventType.API,
        "Register API store card on file failed: " + errorResult.name());
    // Every failure reaches analytics as a StoreCardCancelledEvent, whatever the error result was.
    analytics.logEvent(new StoreCardCancelledEvent(clock, sequenceUUID, clientId, requestStartTime));
  }

  /**
   * Builds the error extras from the enum name and its description string, for example
   * ADD_CARD_ON_FILE_CANCELED under com.squareup.pos.ERROR_CODE.
   */
  final Intent makeFailureResponse(ApiErrorResult errorResult) {
    Intent errorIntent = new Intent();
    errorIntent.putExtra("com.squareup.pos.ERROR_CODE", errorResult.name());
    errorIntent.putExtra("com.squareup.pos.ERROR_DESCRIPTION",
        resources.getString(errorResult.errorDescriptionResourceId));
    return errorIntent;
  }
}
