package com.squareup.sdk.reader.internal;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * Holds the SDK's application delegate, {@code com.squareup.RegisterAppDelegate}, which
 * {@link com.squareup.sdk.reader.ReaderSdk#initialize(Application)} creates and starts. The public
 * API knows it only as an {@link AppBootstrap}: the delegate and the app component class it
 * builds are looked up by name, as the delegate's module depends on this one and not the other
 * way round.
 */
public final class AppBootstrapHolder {
  static final String APP_DELEGATE_CLASS = "com.squareup.RegisterAppDelegate";
  /** The Reader SDK's root app component: a ReaderSdkAppComponent and a RegisterAppDelegateAppComponent. */
  static final String APP_COMPONENT_CLASS = "com.squareup.ReaderSdkReleaseAppComponent";

  private static volatile AppBootstrap appBootstrap;

  /**
   * Creates the delegate for the application and runs its onCreate, which builds the app
   * component and scope.
   */
  public static synchronized void onCreate(@NonNull Application application) {
    AppBootstrap bootstrap;
    try {
      Class<?> delegateClass = Class.forName(APP_DELEGATE_CLASS);
      Class<?> componentClass = Class.forName(APP_COMPONENT_CLASS);
      bootstrap = (AppBootstrap) delegateClass.getConstructor(Application.class, Class.class)
          .newInstance(application, componentClass);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException("The Reader SDK's " + e.getMessage()
          + " is not in this build", e);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create " + APP_DELEGATE_CLASS, e);
    }
    bootstrap.onCreate();
    appBootstrap = bootstrap;
  }

  /** The app component; ReaderSdk.initialize must have run. */
  @NonNull public static SdkFactory getSdkFactory() {
    AppBootstrap bootstrap = appBootstrap;
    if (bootstrap == null) {
      throw new IllegalStateException("ReaderSdk.initialize() must be called first");
    }
    return bootstrap.getSdkFactory();
  }

  private AppBootstrapHolder() {
    throw new AssertionError();
  }
}
