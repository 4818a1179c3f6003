package com.squareup.ui.main;

import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * Turns incoming intents into histories to show.
 */

public interface IntentParser {

  /**
   * Returns null when the intent maps to no history.
   */
  @Nullable HistoryFactory parseIntent(Intent intent);

  boolean isGoBackIntent(Intent intent);
}
