package com.squareup.http.interceptor;

import android.content.SharedPreferences;

import com.squareup.api.Connect;
import com.squareup.http.RedirectUrlSelector;
import com.squareup.http.Server;
import com.squareup.http.UrlRedirectSetting;
import com.squareup.settings.DeviceSettings;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.StringLocalSetting;

import java.io.IOException;
import java.net.UnknownHostException;

import javax.inject.Inject;

import shadow.okhttp3.HttpUrl;
import shadow.okhttp3.Interceptor;
import shadow.okhttp3.Request;
import shadow.okhttp3.Response;

/**
 * Sends the requests meant for the API server ({@link Server}) to another scheme, host and port.
 * A URL kept in the device preferences under {@link #REDIRECT_KEY} (a server on this machine)
 * takes them all, and the connect server's too; otherwise, while the {@link UrlRedirectSetting} is on, they go to the
 * {@link RedirectUrlSelector}'s URL, which hears of each unknown host.
 */
class UrlRedirectInterceptor implements Interceptor {
  static final String REDIRECT_KEY = "api-url-redirect";

  private final Server server;
  private final Server connectServer;
  private final RedirectUrlSelector redirectUrlSelector;
  private final UrlRedirectSetting urlRedirectSetting;
  private final LocalSetting<String> redirectUrl;

  @Inject UrlRedirectInterceptor(Server server, @Connect Server connectServer,
      RedirectUrlSelector redirectUrlSelector, UrlRedirectSetting urlRedirectSetting,
      @DeviceSettings SharedPreferences preferences) {
    this.server = server;
    this.connectServer = connectServer;
    this.redirectUrlSelector = redirectUrlSelector;
    this.urlRedirectSetting = urlRedirectSetting;
    this.redirectUrl = new StringLocalSetting(preferences, REDIRECT_KEY);
  }

  @Override public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    HttpUrl serverUrl = HttpUrl.parse(server.getUrl());
    HttpUrl connectUrl = HttpUrl.parse(connectServer.getUrl());
    boolean toConnect = connectUrl != null && request.url().host().equals(connectUrl.host());
    if (!toConnect && (serverUrl == null || !request.url().host().equals(serverUrl.host()))) {
      return chain.proceed(request);
    }
    String local = redirectUrl.get();
    if (local != null && !local.isEmpty()) {
      return chain.proceed(redirect(request, HttpUrl.get(local)));
    }
    if (toConnect || !urlRedirectSetting.isEnabled()) {
      return chain.proceed(request);
    }
    Request redirected = redirect(request, redirectUrlSelector.getBaseUrl());
    try {
      return chain.proceed(redirected);
    } catch (UnknownHostException e) {
      redirectUrlSelector.onUnknownHostError(redirected.url());
      throw e;
    }
  }

  private static Request redirect(Request request, HttpUrl to) {
    HttpUrl url = request.url().newBuilder()
        .scheme(to.scheme())
        .host(to.host())
        .port(to.port())
        .build();
    return request.newBuilder().url(url).build();
  }
}
