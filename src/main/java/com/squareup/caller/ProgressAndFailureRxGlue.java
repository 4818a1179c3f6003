/*
 * Adapts a ProgressAndFailurePresenter to RxJava 2 calls that emit ReceivedResponse values.
 * showRetrofitProgress starts the presenter's progress when a Single is subscribed. handler builds
 * a Consumer that sends each received response through a ReceivedMapper to the matching presenter
 * callback. The caller's own success and expected-failure callbacks run after the presenter's. An
 * expired session goes out on the bus instead of reaching the presenter. Instances come from the
 * nested Factory, whose title and message parser only suits SimpleResponse subtypes.
 */
package com.squareup.caller;

import androidx.annotation.Nullable;

import com.squareup.account.AccountEvents;
import com.squareup.badbus.BadBus;
import com.squareup.receiving.FailureMessage;
import com.squareup.receiving.ReceivedMapper;
import com.squareup.receiving.ReceivedResponse;
import com.squareup.server.SimpleResponse;

import io.reactivex.SingleTransformer;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;

import javax.inject.Inject;

import rx.functions.Action3;

/**
 * Wraps a {@link ProgressAndFailurePresenter} so it can be used as an RxJava
 * consumer.
 */
@Deprecated
public class ProgressAndFailureRxGlue<T> {

  /**
   * Turns a rejected response, which isRejected marks as nullable, into the title and body shown
   * for the failure.
   */
  public interface RejectedMessageParser<T> {
    FailureMessage.Parts parse(T rejected);
  }

  public static class Factory {

    private final BadBus badBus;

    @Inject
    public Factory(BadBus badBus) {
      this.badBus = badBus;
    }

    public <T extends SimpleResponse> ProgressAndFailureRxGlue<T> forSimpleResponse(
        ProgressAndFailurePresenter<T> presenter) {
      // For SimpleResponse, the failure title and body come straight from the response's getTitle
      // and getMessage.
      return new ProgressAndFailureRxGlue<>(badBus, presenter, response -> new FailureMessage.Parts(
          response.getTitle(), response.getMessage()));
    }
  }


  final BadBus badBus;
  final RejectedMessageParser<T> rejectedMessageParser;
  final ProgressAndFailurePresenter<T> presenter;

  private ProgressAndFailureRxGlue(BadBus badBus, ProgressAndFailurePresenter<T> presenter,
      RejectedMessageParser<T> rejectedMessageParser) {
    this.badBus = badBus;
    this.rejectedMessageParser = rejectedMessageParser;
    this.presenter = presenter;
  }

  /** RxJava SingleTransformer to manage progress spinner before retrofit responses. */
  public SingleTransformer<ReceivedResponse<T>, ReceivedResponse<T>> showRetrofitProgress() {
    // Progress begins at subscription, before any response arrives.
    return single -> single.doOnSubscribe(disposable -> presenter.beginProgress());
  }

  public Consumer<ReceivedResponse<T>> handler(Consumer<T> onSuccess) {
    // Rejections still reach the presenter; only the caller-side failure callback does nothing.
    return handler(onSuccess, ignoreFailure());
  }

  /**
   * Similar to {@link #handler(Consumer)}, but also calls {@code onExpectedFailure} when the
   * backend rejects the request with a fail message.
   */
  public Consumer<ReceivedResponse<T>> handler(Consumer<T> onSuccess,
      Action3<T, String, String> onExpectedFailure) {
    return value -> {
      // Captured so the anonymous mapper below can reach the glue's presenter, parser and bus.
      ProgressAndFailureRxGlue<T> glue = ProgressAndFailureRxGlue.this;
      value.map(new ReceivedMapper<T, Void>() {
        @Override public Void isAccepted(T response) {
          // The presenter is told of success before the caller's callback runs, so a throwing
          // onSuccess cannot keep the presenter from hearing of it.
          glue.presenter.onSuccess(response);
          try {
            onSuccess.accept(response);
          } catch (Exception e) {
            // Consumer.accept declares checked exceptions, which this mapper method cannot throw;
            // Exceptions.propagate rethrows unchecked ones as they are and wraps checked ones.
            throw Exceptions.propagate(e);
          }
          return null;
        }

        @Override public Void isRejected(@Nullable T response) {
          final FailureMessage.Parts parts = glue.rejectedMessageParser.parse(response);
          glue.presenter.onFailure(parts.getTitle(), parts.getBody());
          onExpectedFailure.call(response, parts.getTitle(), parts.getBody());
          return null;
        }

        @Override public Void isNetworkError() {
          glue.presenter.onNetworkError();
          return null;
        }

        @Override public Void isClientError(@Nullable Object body, int statusCode) {
          glue.presenter.onClientError(body);
          return null;
        }

        @Override public Void isServerError(int statusCode) {
          glue.presenter.onServerError();
          return null;
        }

        @Override public Void isSessionExpired() {
          // Session expiry skips the presenter entirely and is announced as an
          // AccountEvents.SessionExpired event on the bus.
          glue.badBus.post(new AccountEvents.SessionExpired());
          return null;
        }
      });
    };
  }

  private static <R> Action3<R, String, String> ignoreFailure() {
    return (r, s1, s2) -> {
    };
  }
}
