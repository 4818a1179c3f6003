package com.squareup.api;

import com.squareup.logging.RemoteLog;

import rx.Observable;
import rx.functions.Func1;

import shadow.retrofit.RetrofitError;
import shadow.retrofit.client.Response;

/**
 * Maps the client-side exceptions that could be emitted when making a server call to a specific type
 * of error per the contract that we communicate back to the app.
 */
public abstract class RetrofitErrorMapper<E, T> implements Func1<Throwable, Observable<? extends T>> {
  /**
   * Meant for onErrorResumeNext. Every error is replaced by an error carrying the subclass's
   * exception.
   */
  @Override
  public Observable<? extends T> call(Throwable throwable) {
    return Observable.error(createException(mapToError(throwable)));
  }

  /**
   * Order matters. Non-Retrofit errors are logged as notANetworkError. NETWORK is checked before
   * the response, since such errors carry none. Any other error without a response is
   * unexpectedHttpError, and otherwise the HTTP status decides.
   */
  private E mapToError(Throwable throwable) {
    if (!(throwable instanceof RetrofitError)) {
      RemoteLog.w(throwable, "Unexpected error");
      return notANetworkError();
    }
    RetrofitError retrofitError = (RetrofitError) throwable;

    if (retrofitError.getKind() == RetrofitError.Kind.NETWORK) {
      return noNetwork();
    }

    Response response = retrofitError.getResponse();
    if (response == null) {
      return unexpectedHttpError();
    }

    return fromStatus(response.getStatus());
  }

  protected abstract Throwable createException(E logoutError);

  protected abstract E fromStatus(int status);

  protected abstract E notANetworkError();

  protected abstract E noNetwork();

  protected abstract E unexpectedHttpError();
}
