package com.squareup.sdk.reader.internal;

/**
 * The SDK's application delegate as the public API sees it: created and started once by
 * {@link AppBootstrapHolder}, it builds the app component that hands out the managers.
 */
public interface AppBootstrap {
  void onCreate();

  /** The app component, or null once the app scope has been destroyed. */
  SdkFactory getSdkFactory();
}
