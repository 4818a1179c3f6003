package com.squareup.ms;

import org.jetbrains.annotations.Nullable;

/**
 * A version for the {@link AppFunctionStatusListener} using Java base types for JNI usage.
 */
public interface NativeAppFunctionStatusListener {

  /**
   * The method identifier is: (I[B)V
   * @param appFunctionInteger an app function defined in {@link AppFunction}
   * @param status an optional proto of AugmentedStatus
   */
  void onStatusUpdate(int appFunctionInteger, @Nullable byte[] status);
}
