package com.squareup.sdk.reader;

import android.app.Application;

import androidx.annotation.NonNull;

import com.squareup.sdk.reader.authorization.AuthorizationManager;
import com.squareup.sdk.reader.checkout.CheckoutManager;
import com.squareup.sdk.reader.crm.CustomerCardManager;
import com.squareup.sdk.reader.hardware.ReaderManager;
import com.squareup.sdk.reader.internal.AppBootstrapHolder;
import com.squareup.sdk.reader.internal.InternalSdkHelper;

/**
 * Use this entry point API to initialize the Reader SDK and call relevant APIs. All the members of
 * this class are snippets for the entry point.
 */
public final class ReaderSdk {
  /**
   * Call this to initialize before using the Reader SDK.
   */
  public static void initialize(@NonNull Application application) {
    // The argument is checked before the bootstrap receives it.
    InternalSdkHelper.nonNull(application, "application");
    // Must run before any manager getter, since each one goes through
    // AppBootstrapHolder.getSdkFactory().
    AppBootstrapHolder.onCreate(application);
  }

  /**
   * The {@link AuthorizationManager} is the entry point for the Reader SDK.
   *
   * @return the {@link AuthorizationManager}.
   */
  @NonNull public static AuthorizationManager authorizationManager() {
    // The factory is looked up again on every call rather than cached here.
    return AppBootstrapHolder.getSdkFactory().authorizationManager();
  }

  /**
   * The {@link ReaderManager} is the entry point for interacting with readers.
   *
   * @return the {@link ReaderManager}.
   */
  @NonNull public static ReaderManager readerManager() {
    return AppBootstrapHolder.getSdkFactory().readerManager();
  }

  /**
   * The {@link CheckoutManager} is the entry point for collecting payments.
   *
   * @return the {@link CheckoutManager}.
   */
  @NonNull public static CheckoutManager checkoutManager() {
    return AppBootstrapHolder.getSdkFactory().checkoutManager();
  }

  /**
   * The {@link CustomerCardManager} is the entry point for collecting customer card.
   *
   * @return the {@link CustomerCardManager}.
   */
  @NonNull public static CustomerCardManager customerCardManager() {
    return AppBootstrapHolder.getSdkFactory().customerCardManager();
  }

  /**
   * Blocks instantiation, including through reflection, because this class only exposes static
   * entry points.
   */
  private ReaderSdk() {
    throw new AssertionError();
  }
}
