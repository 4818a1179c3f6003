package com.squareup.sdk.reader.authorization;

import androidx.annotation.NonNull;

import com.squareup.sdk.reader.core.CallbackReference;

/**
 * Entry point for authorizing and deauthorizing the SDK. Outcomes arrive only through the
 * registered callbacks, since authorize and deauthorize return nothing.
 */
public interface AuthorizationManager {

  /**
   * Returns the client's current authorization status.
   */
  @NonNull AuthorizationState getAuthorizationState();

  /**
   * Registers a callback that is notified of the outcome of {@link #authorize(String)}.
   */
  @NonNull CallbackReference addAuthorizeCallback(@NonNull AuthorizeCallback callback);

  /**
   * Starts authorization with the given authorization code. The outcome is reported
   * to the registered {@link AuthorizeCallback}s.
   */
  void authorize(@NonNull String authorizationCode);

  /**
   * Registers a callback that is notified of the outcome of
   * {@link AuthorizationManager#deauthorize()}.
   */
  @NonNull CallbackReference addDeauthorizeCallback(@NonNull DeauthorizeCallback callback);

  /**
   * Issue a deauthorize request. See
   * {@link AuthorizationManager#addDeauthorizeCallback(DeauthorizeCallback)}
   * for handling the result of this call.
   */
  void deauthorize();
}
