package com.squareup.sdk.reader.hardware;

import android.content.Context;

import androidx.annotation.NonNull;

import com.squareup.sdk.reader.core.CallbackReference;

/**
 * Entry point for the card readers: the reader settings activity, where readers are connected.
 */
public interface ReaderManager {
  void startReaderSettingsActivity(@NonNull Context context);

  @NonNull CallbackReference addReaderSettingsActivityCallback(
      @NonNull ReaderSettingsActivityCallback callback);
}
