/*
 * Adapts the native byte-array status callback to AppFunctionStatusListener. It maps the integer
 * to an AppFunction and decodes the bytes as an AugmentedStatus proto before forwarding both.
 */
package com.squareup.ms;

import androidx.annotation.Nullable;

import com.squareup.protos.client.flipper.AugmentedStatus;

import java.io.IOException;

public class AppFunctionStatusListenerBridge implements NativeAppFunctionStatusListener {
  private final AppFunctionStatusListener appFunctionStatusListener;

  public AppFunctionStatusListenerBridge(AppFunctionStatusListener appFunctionStatusListener) {
    this.appFunctionStatusListener = appFunctionStatusListener;
  }

  @Override public void onStatusUpdate(int appFunctionInteger, @Nullable byte[] status) {
    AppFunction appFunction = AppFunction.fromInteger(appFunctionInteger);
    // An integer with no matching AppFunction goes to onStatusUpdateInvalidAppFunction, and its
    // bytes are never decoded.
    if (AppFunction.VALUE_NOT_SUPPORTED.equals(appFunction)) {
      appFunctionStatusListener.onStatusUpdateInvalidAppFunction(appFunctionInteger);
      return;
    }

    AugmentedStatus augmentedStatus = decodeOrWarn(status);
    appFunctionStatusListener.onStatusUpdate(appFunction, augmentedStatus);
  }

  /**
   * Null bytes give a null status with no warning. If decoding throws IOException, the listener
   * first gets onStatusUpdateInvalidData and then still gets onStatusUpdate with a null status.
   */
  @Nullable private AugmentedStatus decodeOrWarn(byte[] status) {
    try {
      return status != null ? AugmentedStatus.ADAPTER.decode(status) : null;
    } catch (IOException e) {
      appFunctionStatusListener.onStatusUpdateInvalidData(e.getMessage(), e);
    }

    return null;
  }
}
