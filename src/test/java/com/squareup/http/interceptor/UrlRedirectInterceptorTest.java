/*
 * Checks how UrlRedirectInterceptor and the production server module choose a host. One test
 * starts a JDK HttpServer on the loopback interface, stores its address in the global preferences
 * under the interceptor's redirect key, and sends an API call and a connect call through an
 * OkHttpClient carrying the interceptor; both must reach the local server with path and query
 * kept. The other compares the Server that provideServer builds with the redirect setting off and
 * on.
 */
package com.squareup.http.interceptor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import com.squareup.ApiUrlSelector;
import com.squareup.ProductionServerModule_ProvideConnectApiServerFactory;
import com.squareup.ProductionServerModule_ProvideServerFactory;
import com.squareup.http.Server;
import com.squareup.http.ServerApiUrls;
import com.squareup.settings.server.AccountStatusSettingsApiUrl;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import shadow.okhttp3.OkHttpClient;
import shadow.okhttp3.Request;
import shadow.okhttp3.Response;

/** Where the SDK's API requests go: the server on this machine kept in the device preferences, or the account status's URL. */
@RunWith(RobolectricTestRunner.class)
public class UrlRedirectInterceptorTest {
  /**
   * Account status URL that provideServer is expected to return while the setting supplier answers
   * false.
   */
  private static final AccountStatusSettingsApiUrl STATUS_URL = () -> "https://status.example";

  @Test public void apiAndConnectRequestsGoToTheServerKeptInTheDevicePreferences() throws Exception {
    // Port 0 lets the system pick a free port, read back later through getAddress; a backlog of 0
    // takes the system default.
    HttpServer local = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    StringBuilder seen = new StringBuilder();
    // Appends each request URI, path plus query, to seen and answers 204 with no body; a length of
    // -1 means no response body.
    local.createContext("/", exchange -> {
      seen.append(exchange.getRequestURI());
      exchange.sendResponseHeaders(204, -1);
      exchange.close();
    });
    local.start();
    try {
      SharedPreferences prefs = RuntimeEnvironment.getApplication()
          .getSharedPreferences("global-preferences", Context.MODE_PRIVATE);
      // commit writes synchronously, so the redirect address is stored before the interceptor
      // reads it.
      prefs.edit().putString(UrlRedirectInterceptor.REDIRECT_KEY, "http://127.0.0.1:" + local.getAddress().getPort()).commit();
      Server server = ProductionServerModule_ProvideServerFactory.provideServer(
          AccountStatusSettingsApiUrl.NoAccountStatusSettingsApiUrl.INSTANCE, () -> false);
      Server connect = ProductionServerModule_ProvideConnectApiServerFactory.provideConnectApiServer();
      ApiUrlSelector selector = new ApiUrlSelector(Collections.singletonList(server.getUrl()), 1000, null);
      OkHttpClient client = new OkHttpClient.Builder()
          .addInterceptor(new UrlRedirectInterceptor(server, connect, selector, () -> false, prefs))
          .build();

      try (Response response = client.newCall(new Request.Builder()
          .url(server.getUrl() + "1.0/account/status?x=1").build()).execute()) {
        assertEquals(204, response.code());
      }
      try (Response response = client.newCall(new Request.Builder()
          .url(connect.getUrl() + "/mobile/clients/c/authorization-code/session").build()).execute()) {
        assertEquals(204, response.code());
      }
      // The two URIs arrive back to back in the order sent, so the local server received both
      // calls with the query string intact.
      assertEquals("/1.0/account/status?x=1/mobile/clients/c/authorization-code/session", seen.toString());
    } finally {
      // Stopping in finally with no delay frees the port even when an assertion fails.
      local.stop(0);
    }
  }

  @Test public void theAccountStatusUrlLeadsOnlyWhileTheRedirectSettingIsOff() {
    assertEquals("https://status.example",
        ProductionServerModule_ProvideServerFactory.provideServer(STATUS_URL, () -> false).getUrl());
    // With the setting on, the account status URL is passed over for the production API URL.
    assertEquals(ServerApiUrls.PRODUCTION_API_URL,
        ProductionServerModule_ProvideServerFactory.provideServer(STATUS_URL, () -> true).getUrl());
  }
}
