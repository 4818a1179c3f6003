package com.squareup.api;

import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * Who made an API request and where its answer goes: a native app (the calling package, which
 * gets the result) or a web page, opened by a browser that names itself in the request.
 */
public class ClientInfo {
  @Nullable public final String clientId;
  /** The app that started the request for a result; null when it was not started for one. */
  @Nullable public final String packageName;
  /** The browser that opened a web request; null for native requests. */
  @Nullable public final String browserApplicationId;
  @Nullable public final String webCallbackUri;
  public final boolean isWebRequest;

  ClientInfo(Intent intent, @Nullable String callingPackage) {
    clientId = intent.getStringExtra("com.squareup.pos.CLIENT_ID");
    packageName = callingPackage;
    browserApplicationId = intent.getStringExtra("com.android.browser.application_id");
    webCallbackUri = intent.getStringExtra("callback_url");
    isWebRequest = browserApplicationId != null;
  }
}
