package com.squareup.ui.main;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.squareup.api.ApiActivityController;
import com.squareup.api.ApiReaderSettingsController;

import javax.inject.Inject;

/**
 * Parses the intents the Reader SDK hands to the main activity through ApiActivity: a charge
 * request starts the API transaction, a connect-reader request opens the card reader settings.
 * Any other intent maps to no history, so the home history is shown.
 */
public class ReaderSdkIntentParser implements IntentParser {

  private static final String ACTION_CONNECT_READER = "com.squareup.pos.action.CONNECT_READER";

  private final ApiTransactionFactory.Parser apiTransactionFactoryParser;
  private final ApiReaderSettingsController apiReaderSettingsController;

  @Inject ReaderSdkIntentParser(ApiTransactionFactory.Parser apiTransactionFactoryParser,
      ApiReaderSettingsController apiReaderSettingsController) {
    this.apiTransactionFactoryParser = apiTransactionFactoryParser;
    this.apiReaderSettingsController = apiReaderSettingsController;
  }

  @Override public @Nullable HistoryFactory parseIntent(Intent intent) {
    String action = intent.getAction();
    if (action == null) {
      return null;
    }
    if (apiTransactionFactoryParser.applies(action)) {
      return apiTransactionFactoryParser.parseIntent(intent);
    }
    if (ACTION_CONNECT_READER.equals(action)) {
      // A request already in flight keeps its session, as a charge in progress does.
      if (!apiReaderSettingsController.isApiReaderSettingsRequest()) {
        apiReaderSettingsController.loadReaderSettingsController(
            intent.getStringExtra("com.squareup.pos.CLIENT_ID"),
            intent.getStringExtra(ApiActivityController.EXTRA_SEQUENCE_UUID),
            intent.getLongExtra(ApiActivityController.EXTRA_REQUEST_START_TIME, 0));
      }
      return new RegisterApiReaderSettingsScreenFactory();
    }
    return null;
  }

  /** The Reader SDK sends no intent that only asks to go back. */
  @Override public boolean isGoBackIntent(Intent intent) {
    return false;
  }
}
