/*
 * Maps Retrofit 1 callbacks and StandardReceiver results onto five outcome hooks: call for a body,
 * and serverError, clientError, networkError and sessionExpired for failures. success and failure
 * are final, so subclasses implement only the hooks. failure classifies the RetrofitError through
 * ReceivedResponseRetrofit1 and routes any throw, including one from a hook, to unexpectedError.
 * accept does the same routing for receiver results, except that a rejected response is still
 * passed to call.
 */
package com.squareup.server;

import com.squareup.receiving.ReceivedResponse;
import com.squareup.receiving.ReceivedResponseRetrofit1;
import com.squareup.receiving.StandardReceiver;

import shadow.retrofit.Callback;
import shadow.retrofit.RetrofitError;
import shadow.retrofit.client.Response;

/**
 * An extension of {@link Callback} that does the work of figuring out what kind of response the
 * server returned.
 */
@Deprecated public abstract class SquareCallback<T> implements Callback<T> {
  @Override public final void success(T value, Response response) {
    // A transport success with no parsed body is reported as a server error carrying the HTTP
    // status.
    if (value == null) {
      serverError(response.getStatus());
    } else {
      call(value);
    }
  }

  @Override public final void failure(RetrofitError error) {
    try {
      ReceivedResponse.Error receivedError = ReceivedResponseRetrofit1.fromRetrofitError1(error);
      if (receivedError instanceof ReceivedResponse.Error.ClientError) {
        ReceivedResponse.Error.ClientError clientErr =
            (ReceivedResponse.Error.ClientError) receivedError;
        // The client error's body is passed on as T through an unchecked cast.
        clientError((T) clientErr.getResponse(), clientErr.getStatusCode());
      } else if (receivedError instanceof ReceivedResponse.Error.SessionExpired) {
        sessionExpired();
      } else if (receivedError instanceof ReceivedResponse.Error.ServerError) {
        serverError(((ReceivedResponse.Error.ServerError) receivedError).getStatusCode());
      } else if (receivedError instanceof ReceivedResponse.Error.NetworkError) {
        networkError();
      } else {
        // This throw, and any exception from the hooks above, is caught below. With the default
        // unexpectedError, it surfaces wrapped in a RuntimeException.
        throw new IllegalArgumentException("Unexpected response " + receivedError);
      }
    } catch (Throwable throwable) {
      unexpectedError(throwable);
    }
  }

  public abstract void call(T t);

  /**
   * Called when handling a failure throws. The default is to wrap the exception and throw it
   * again.
   */
  public void unexpectedError(Throwable throwable) {
    throw new RuntimeException("Unexpected callback error", throwable);
  }

  public abstract void serverError(int statusCode);

  public abstract void clientError(T body, int statusCode);

  public abstract void networkError();

  public abstract void sessionExpired();

  public final void accept(StandardReceiver.SuccessOrFailure<? extends T> result) {
    result.handle(this::call, (failure) -> {
      ReceivedResponse received = failure.getReceived();
      if (received instanceof ReceivedResponse.Okay.Rejected) {
        ReceivedResponse.Okay.Rejected rejected =
            (ReceivedResponse.Okay.Rejected) received;
        // Rejected responses still reach call, so call receives both accepted and rejected bodies
        // and has to tell them apart itself.
        call((T) rejected.getResponse());
      } else if (received instanceof ReceivedResponse.Error.SessionExpired) {
        sessionExpired();
      } else if (received instanceof ReceivedResponse.Error.ClientError) {
        ReceivedResponse.Error.ClientError error =
            (ReceivedResponse.Error.ClientError) received;
        clientError((T) error.getResponse(), error.getStatusCode());
      } else if (received instanceof ReceivedResponse.Error.ServerError) {
        serverError(((ReceivedResponse.Error.ServerError) received).getStatusCode());
      } else if (received instanceof ReceivedResponse.Error.NetworkError) {
        networkError();
      } else {
        // Unlike in failure, nothing on this path passes exceptions to unexpectedError.
        throw new UnsupportedOperationException("Missing implementation for " + received);
      }
    });
  }
}
