package com.squareup.api;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.server.api.ClientSettings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import rx.Observable;

/** The client settings fetched so far, by client id, for as long as the app runs. */
@SingleIn(AppScope.class)
public class ClientSettingsCache {
  private final Map<String, ClientSettings> settingsByClientId = new ConcurrentHashMap<>();

  @Inject ClientSettingsCache() {
  }

  /** Emits the cached settings of the client when subscribed to, or completes empty. */
  Observable<ClientSettings> get(String clientId) {
    return Observable.defer(() -> {
      ClientSettings settings = settingsByClientId.get(clientId);
      return settings == null ? Observable.<ClientSettings>empty() : Observable.just(settings);
    });
  }

  void put(String clientId, ClientSettings settings) {
    settingsByClientId.put(clientId, settings);
  }

  void remove(String clientId) {
    settingsByClientId.remove(clientId);
  }
}
