package com.squareup.ms;

import androidx.annotation.Nullable;

import com.squareup.protos.client.flipper.AugmentedStatus;

/**
 * A listener for {@link Minesweeper} for the status for each app function
 */
public interface AppFunctionStatusListener {
  /**
   * Passes the status of each app functions
   *
   * @param appFunction the app function that is being located
   * @param augmentedStatus the status
   */
  void onStatusUpdate(AppFunction appFunction, @Nullable AugmentedStatus augmentedStatus);

  /**
   * Indicates that the AppFunction value is not available.
   * Callback will only receive AppFunction value that are supported in the version.
   */
  void onStatusUpdateInvalidAppFunction(int appFunctionInteger);

  /**
   * Indicates that the status could not be deserialized.
   */
  void onStatusUpdateInvalidData(String message, Throwable throwable);
}
