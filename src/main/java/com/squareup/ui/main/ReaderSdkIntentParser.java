package com.squareup.ui.main;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.squareup.api.ApiActivityController;
import com.squareup.api.ApiAddCardOnFileController;
import com.squareup.api.ApiReaderSettingsController;
import com.squareup.protos.client.rolodex.Contact;

import javax.inject.Inject;

/**
 * Parses the intents the Reader SDK hands to the main activity through ApiActivity: a charge
 * request starts the API transaction, a connect-reader request opens the card reader settings, a
 * store-card request opens the card-on-file screens for the customer ApiActivity found.
 * Any other intent maps to no history, so the home history is shown.
 */
public class ReaderSdkIntentParser implements IntentParser {

  private static final String ACTION_CONNECT_READER = "com.squareup.pos.action.CONNECT_READER";
  private static final String ACTION_STORE_CARD = "com.squareup.pos.action.STORE_CARD";

  private final ApiTransactionFactory.Parser apiTransactionFactoryParser;
  private final ApiReaderSettingsController apiReaderSettingsController;
  private final ApiAddCardOnFileController apiAddCardOnFileController;

  @Inject ReaderSdkIntentParser(ApiTransactionFactory.Parser apiTransactionFactoryParser,
      ApiReaderSettingsController apiReaderSettingsController,
      ApiAddCardOnFileController apiAddCardOnFileController) {
    this.apiTransactionFactoryParser = apiTransactionFactoryParser;
    this.apiReaderSettingsController = apiReaderSettingsController;
    this.apiAddCardOnFileController = apiAddCardOnFileController;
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
    if (ACTION_STORE_CARD.equals(action)) {
      HistoryFactory factory = new RegisterApiStoreCardFactory(
          (Contact) intent.getSerializableExtra(ApiActivityController.EXTRA_CONTACT));
      if (!apiAddCardOnFileController.isApiAddCustomerCardRequest()) {
        apiAddCardOnFileController.loadAddCustomerCardController(factory,
            intent.getStringExtra(ApiActivityController.EXTRA_SEQUENCE_UUID),
            intent.getStringExtra("com.squareup.pos.CLIENT_ID"),
            intent.getLongExtra(ApiActivityController.EXTRA_REQUEST_START_TIME, 0));
      }
      return factory;
    }
    return null;
  }

  /** The Reader SDK sends no intent that only asks to go back. */
  @Override public boolean isGoBackIntent(Intent intent) {
    return false;
  }
}
