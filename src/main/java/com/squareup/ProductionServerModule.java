/*
 * Provides the production server endpoints, each as a single instance in the app scope. The main
 * API server wraps its fixed base URL in a RedirectingServer that also reads the account-status
 * API URL and redirect settings. Two qualified servers point at fixed hosts, and the URL selector
 * gets a one-entry list.
 */
package com.squareup;

import com.squareup.api.Connect;
import com.squareup.api.Weebly;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.http.Server;
import com.squareup.http.UrlRedirectSetting;
import com.squareup.log.OhSnapLogger;
import com.squareup.settings.server.AccountStatusSettingsApiUrl;

import dagger.Module;
import dagger.Provides;

import java.util.Arrays;

@Module(includes = ServerCommonModule.class)
public abstract class ProductionServerModule {

  private static final String API_URL = "https://api-global.squareup.com/";

  /**
   * 30 * 60 * 1000 = 1,800,000 ms, handed to ApiUrlSelector with the same base URL the main server
   * uses.
   */
  private static final long PRODUCTION_API_URL_DURATION_MILLIS = 30 * 60 * 1000; // 30 minutes

  @Provides @SingleIn(AppScope.class)
  static Server provideServer(AccountStatusSettingsApiUrl accountStatusSettingsApiUrl,
      UrlRedirectSetting urlRedirectSetting) {
    return new RedirectingServer(API_URL, accountStatusSettingsApiUrl, urlRedirectSetting);
  }

  @Provides @Connect @SingleIn(AppScope.class)
  static Server provideConnectApiServer() {
    return new Server("https://connect.squareup.com");
  }

  @Provides @Weebly @SingleIn(AppScope.class)
  static Server provideWeeblyApiServer() {
    return new Server("https://www.weebly.com");
  }

  @Provides @SingleIn(AppScope.class)
  static ApiUrlSelector provideApiUrlSelector(OhSnapLogger ohSnapLogger) {
    return new ApiUrlSelector(Arrays.asList(API_URL), PRODUCTION_API_URL_DURATION_MILLIS,
        ohSnapLogger);
  }
}
