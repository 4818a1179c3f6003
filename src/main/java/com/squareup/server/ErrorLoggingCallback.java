package com.squareup.server;

import timber.log.Timber;

/**
 * A {@link SquareCallback} that only logs, under its name, what went wrong; the response itself is
 * ignored unless {@link #call} is overridden.
 */
public class ErrorLoggingCallback<T> extends SquareCallback<T> {
  private final String name;

  public ErrorLoggingCallback(String name) {
    this.name = name;
  }

  @Override public void call(T response) {
  }

  @Override public void serverError(int statusCode) {
    Timber.w("[%s] server error %d", name, statusCode);
  }

  @Override public void clientError(T body, int statusCode) {
    Timber.w("[%s] client error %d: %s", name, statusCode, body);
  }

  @Override public void networkError() {
    Timber.w("[%s] network error", name);
  }

  @Override public void sessionExpired() {
    Timber.w("[%s] session expired", name);
  }
}
