package com.squareup;

import android.os.SystemClock;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.http.RedirectUrlSelector;
import com.squareup.log.OhSnapLogger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;
import shadow.okhttp3.HttpUrl;

/**
 * Chooses the API's base URL from a list. The first URL is used until a request to the URL in use
 * fails with an unknown host; the next URL is then used for {@code durationMillis}, after which the
 * first one is tried again.
 */
public class ApiUrlSelector implements RedirectUrlSelector {
  private final List<HttpUrl> urls = new ArrayList<>();
  private final long durationMillis;
  private final OhSnapLogger ohSnapLogger;
  private int index;
  private long switchedAtMillis;

  public ApiUrlSelector(List<String> urls, long durationMillis, OhSnapLogger ohSnapLogger) {
    for (String url : urls) {
      this.urls.add(HttpUrl.get(url));
    }
    this.durationMillis = durationMillis;
    this.ohSnapLogger = ohSnapLogger;
  }

  @Override public synchronized HttpUrl getBaseUrl() {
    if (index != 0 && SystemClock.elapsedRealtime() - switchedAtMillis >= durationMillis) {
      index = 0;
    }
    return urls.get(index);
  }

  /** Only a failure of the URL in use moves on; with one URL there is nowhere to move. */
  @Override public synchronized void onUnknownHostError(HttpUrl url) {
    if (urls.size() < 2 || !url.host().equals(getBaseUrl().host())) return;
    index = (index + 1) % urls.size();
    switchedAtMillis = SystemClock.elapsedRealtime();
    ohSnapLogger.log(OhSnapLogger.EventType.API,
        "Unknown host " + url.host() + ", using " + urls.get(index));
  }

  synchronized void useFirstUrl() {
    index = 0;
  }

  /** Each logged-in session starts from the first URL. */
  @SingleIn(LoggedInScope.class)
  public static class LoggedInUrlMonitor implements Scoped {
    private final ApiUrlSelector apiUrlSelector;

    @Inject public LoggedInUrlMonitor(ApiUrlSelector apiUrlSelector) {
      this.apiUrlSelector = apiUrlSelector;
    }

    @Override public void onEnterScope(MortarScope scope) {
      apiUrlSelector.useFirstUrl();
    }

    @Override public void onExitScope() {
    }
  }
}
