/*
 * Checks RealMultipassOtkHelper.authAndRedirectToUrl against a proxy service that records each
 * create-key request and answers with a fixed two-byte key. A target on a host other than the
 * server's is refused with an IllegalStateException before any request is sent. A target on the
 * server's host becomes a link on the server's scheme and host, with the key in the one-time-key
 * path and only the target's path, without its query, as return_to.
 */
package com.squareup.api.multipassauth.onetimekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.squareup.api.multipassauth.MultipassService;
import com.squareup.http.Server;
import com.squareup.protos.multipass.service.CreateOtkRequest;
import com.squareup.protos.multipass.service.CreateOtkResponse;
import com.squareup.protos.multipass.service.OneTimeKey;
import com.squareup.receiving.ReceivedResponse;
import com.squareup.receiving.StandardReceiver;
import com.squareup.server.AcceptedResponse;
import com.squareup.server.StandardResponse;
import io.reactivex.Single;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import shadow.okio.ByteString;

/** One-time key links: only to the current server, and the key goes into the path. */
@RunWith(RobolectricTestRunner.class)
public class RealMultipassOtkHelperTest {
  private final List<CreateOtkRequest> sent = new ArrayList<>();

  private RealMultipassOtkHelper helper(String serverUrl) {
    MultipassService service = (MultipassService) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {MultipassService.class},
        (proxy, method, args) -> {
          sent.add((CreateOtkRequest) args[0]);
          return answer(new CreateOtkResponse.Builder()
              .one_time_key(new OneTimeKey.Builder()
                  .value(ByteString.of((byte) 0xfb, (byte) 0xff)).build())
              .build());
        });
    // The session supplier gives the session id that the second test finds in the request's client
    // credentials.
    return new RealMultipassOtkHelper(service, () -> "c2Vzc2lvbg", new Server(serverUrl));
  }

  @Test public void targetOnAnotherHostIsRefusedBeforeAnyRequest() {
    try {
      // The exception comes from the call itself, before blockingGet, so nothing was subscribed
      // and sent stays empty.
      helper("https://api.example.test").authAndRedirectToUrl("https://other.example.test/x");
      fail();
    } catch (IllegalStateException expected) {
      assertTrue(sent.isEmpty());
    }
  }

  @Test public void keyGoesIntoTheOtkPathAndTheTargetPathIntoReturnTo() {
    MultipassOtkHelper.MultipassOtkUri uri = helper("https://api.example.test")
        .authAndRedirectToUrl("http://api.example.test/dashboard?q=1").blockingGet();

    // The target is http, yet the link uses the server's https scheme; the key's encoded bytes
    // form the last path segment.
    assertEquals("https://api.example.test/session/otk/-_8%3D?return_to=%2Fdashboard",
        ((MultipassOtkHelper.MultipassOtkUri.OtkUri) uri).getUri().toString());
    assertEquals(ByteString.encodeUtf8("session"),
        sent.get(0).client_credentials.session_id.value);
  }

  /**
   * Wraps a response as accepted. Only successOrFailure is implemented, so any other way of
   * reading the response fails the test with an AssertionError.
   */
  private static <T> AcceptedResponse<T> answer(T response) {
    return new AcceptedResponse<>(new StandardResponse.Factory<T>() {
      @Override public Single<ReceivedResponse<T>> receivedResponse(Function1<? super T, Boolean> f) {
        throw new AssertionError();
      }

      @Override public Single<StandardReceiver.SuccessOrFailure<T>> successOrFailure(
          Function1<? super T, Boolean> f) {
        return Single.just(new StandardReceiver.SuccessOrFailure.HandleSuccess<>(response));
      }

      @Override public StandardReceiver.SuccessOrFailure<T> blockingSuccessOrFailure(
          Function1<? super T, Boolean> f) {
        throw new AssertionError();
      }

      @Override public ReceivedResponse<T> blocking(Function1<? super T, Boolean> f) {
        throw new AssertionError();
      }
    });
  }
}
