package com.squareup.caller;

/** Shows a request in progress, then its response or the kind of failure it met. */
public interface ProgressAndFailurePresenter<T> {
  void beginProgress();

  void onSuccess(T response);

  void onFailure(String title, String body);

  void onNetworkError();

  void onClientError(Object body);

  void onServerError();
}
