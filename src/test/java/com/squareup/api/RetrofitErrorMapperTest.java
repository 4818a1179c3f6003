/*
 * Checks the four branches of RetrofitErrorMapper through a subclass that turns each branch into a
 * fixed string and wraps it in an IllegalStateException.
 */
package com.squareup.api;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import shadow.retrofit.RetrofitError;
import shadow.retrofit.client.Response;

/** A failed server call becomes the caller's error: no network, unexpected, by HTTP status, or not a network error. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitErrorMapperTest {
  private final RetrofitErrorMapper<String, Object> mapper = new RetrofitErrorMapper<String, Object>() {
    @Override protected Throwable createException(String error) {
      return new IllegalStateException(error);
    }

    @Override protected String fromStatus(int status) {
      return "status " + status;
    }

    @Override protected String notANetworkError() {
      return "not a network error";
    }

    @Override protected String noNetwork() {
      return "no network";
    }

    @Override protected String unexpectedHttpError() {
      return "unexpected";
    }
  };

  /**
   * Feeds the failure through onErrorResumeNext(mapper); the blocking first() rethrows the mapped
   * runtime exception, whose message names the branch. If nothing is thrown, the AssertionError
   * escapes the catch.
   */
  private String mapped(Throwable error) {
    try {
      Observable.error(error).onErrorResumeNext(mapper).toBlocking().first();
      throw new AssertionError("no error");
    } catch (IllegalStateException e) {
      return e.getMessage();
    }
  }

  @Test public void mapsEachKindOfFailure() {
    String url = "http://127.0.0.1/1.0/x";
    Response unauthorized = new Response(url, 401, "Unauthorized",
        Collections.emptyList(), null);

    assertEquals("no network", mapped(RetrofitError.networkError(url, new IOException("down"))));
    // The 401 response goes to fromStatus, giving status 401; an IOException not wrapped in
    // RetrofitError takes the not-a-network-error branch.
    assertEquals("status 401", mapped(RetrofitError.httpError(url, unauthorized, null, null)));
    assertEquals("unexpected", mapped(RetrofitError.unexpectedError(url, new RuntimeException())));
    assertEquals("not a network error", mapped(new IOException("not retrofit")));
  }
}
