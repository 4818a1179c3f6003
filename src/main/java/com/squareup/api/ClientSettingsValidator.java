/*
 * Checks a calling app's client ID against that client's server-side settings and rejects requests
 * whose package, signing fingerprint or web callback URI the settings do not list. Settings come
 * from a cache when possible and from the network otherwise. validateClientSettings() is the entry
 * point: each ClientInfo goes through queryClientSettings to get its settings, then through the
 * validateClientSettings action, which throws ApiValidationException on a mismatch. Both steps
 * share the cache: network results are written into it, and a failed check removes the client's
 * entry.
 */
package com.squareup.api;

import android.content.res.Resources;

import com.squareup.phrase.Phrase;
import com.squareup.receiving.ReceivedResponse;
import com.squareup.receiving.StandardReceiver;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.api.ClientSettings;
import com.squareup.server.api.ConnectService;
import com.squareup.thread.FileThread;
import com.squareup.thread.Main;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import kotlin.Pair;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ClientSettingsValidator {

  /**
   * Turns one ClientInfo into its settings paired with that info. The exceptions thrown before the
   * stream is built fail the stream returned by validateClientSettings() rather than starting a
   * lookup.
   */
  private Func1<ClientInfo, Observable<Pair<ClientInfo, ClientSettings>>> queryClientSettings =
      new Func1<ClientInfo, Observable<Pair<ClientInfo, ClientSettings>>>() {
        @Override
        public Observable<Pair<ClientInfo, ClientSettings>> call(final ClientInfo info) {
          final String clientId = info.clientId;
          if (clientId == null) {
            throw new ApiValidationException(ApiErrorResult.MISSING_CLIENT_ID);
          }
          // Sandbox IDs are turned away here, so no cache read or network call is made for them.
          if (clientId.startsWith(SANDBOX_CLIENT_ID_PREFIX)) {
            throw new ApiValidationException(ApiErrorResult.INVALID_SANDBOX_CLIENT_ID);
          }
          Observable<ClientSettings> settingsFromCache =
              clientSettingsCache.get(clientId);
          // concat below subscribes to this Single only after the cache Observable completes
          // without a value. The cache write runs on fileScheduler, and later steps move back to
          // mainScheduler.
          Single<ClientSettings> settingsFromNetwork = connectService
              .getClientSettings(clientId)
              .successOrFailure()
              .map(receivedResponse -> {
                if (receivedResponse instanceof StandardReceiver.SuccessOrFailure.HandleSuccess) {
                  return ((StandardReceiver.SuccessOrFailure.HandleSuccess<ClientSettings>)
                      receivedResponse).getResponse();
                }
                // A response that is not HandleSuccess is treated as ShowFailure. A Rejected
                // response still carries a settings body, which is used and cached like a success.
                ReceivedResponse received = ((StandardReceiver.SuccessOrFailure.ShowFailure<ClientSettings>)
                    receivedResponse).getReceived();
                if (received instanceof ReceivedResponse.Okay.Rejected) {
                  return ((ReceivedResponse.Okay.Rejected<ClientSettings>) received).getResponse();
                } else if (received instanceof ReceivedResponse.Error.NetworkError) {
                  throw new ApiValidationException(ApiErrorResult.SETTINGS_NO_NETWORK);
                } else if (received instanceof ReceivedResponse.Error.ClientError) {
                  throw new ApiValidationException(ApiErrorResult.SETTINGS_INVALID_CLIENT_ID);
                } else if (received instanceof ReceivedResponse.Error.ServerError) {
                  throw new ApiValidationException(ApiErrorResult.SETTINGS_NO_SERVER);
                }
                throw new ApiValidationException(ApiErrorResult.SETTINGS_UNKNOWN_ERROR);
              }).observeOn(fileScheduler)
              .doOnSuccess(settings -> clientSettingsCache.put(clientId, settings))
              .observeOn(mainScheduler);

          // The cache comes first and the network second. first() keeps the earliest value, so a
          // cached entry means the network Single is never subscribed.
          return Observable.concat(settingsFromCache,
                  RxJavaInterop.toV1Single(settingsFromNetwork).toObservable())
              .first()
              .map(pairWithFirst(info));
        }
      };

  /**
   * Throws on the first failed check. Each failure first removes the client's cached settings, so
   * that entry cannot serve the next lookup for this client.
   */
  private final Action1<Pair<ClientInfo, ClientSettings>> validateClientSettings =
      new Action1<Pair<ClientInfo, ClientSettings>>() {
        @Override
        public void call(Pair<ClientInfo, ClientSettings> pair) {
          final ClientInfo clientInfo = pair.getFirst();
          final ClientSettings clientSettings = pair.getSecond();

          // Native requests are matched by package name and then by fingerprint; web requests are
          // matched only by callback URI.
          if (!clientInfo.isWebRequest) {
            if (!packageInSettings(clientInfo.packageName, clientSettings)) {
              clientSettingsCache.remove(clientInfo.clientId);
              // throwInvalidAppError always throws, so the fingerprint check below runs only for a
              // listed package.
              throwInvalidAppError(clientInfo, ApiErrorResult.INVALID_PACKAGE);
            }

            String packageName = clientInfo.packageName;
            if (!fingerprintVerifier.validateFingerprint(packageName, clientSettings)) {
              clientSettingsCache.remove(clientInfo.clientId);
              throwInvalidAppError(clientInfo, ApiErrorResult.UNKNOWN_FINGERPRINT);
            }
          } else {
            if (!callbackUriInSettings(clientInfo.webCallbackUri, clientSettings)) {
              clientSettingsCache.remove(clientInfo.clientId);
              throw new ApiValidationException(ApiErrorResult.INVALID_WEB_CALLBACK_URI);
            }
          }
        }
      };

  final ConnectService connectService;

  /**
   * The network path hands its results on to later steps on this scheduler.
   */
  final Scheduler mainScheduler;
  final Scheduler fileScheduler;

  private static final String SANDBOX_CLIENT_ID_PREFIX = "sandbox-";
  private final FingerprintVerifier fingerprintVerifier;
  /**
   * Read in queryClientSettings, filled after a network fetch, and cleared per client when
   * validation fails.
   */
  final ClientSettingsCache clientSettingsCache;

  @Inject
  public ClientSettingsValidator(ConnectService connectService,
      @Main Scheduler mainScheduler,
      @FileThread Scheduler fileScheduler,
      FingerprintVerifier fingerprintVerifier,
      ClientSettingsCache clientSettingsCache,
      Resources resources) {
    this.connectService = connectService;
    this.mainScheduler = mainScheduler;
    this.fileScheduler = fileScheduler;
    this.fingerprintVerifier = fingerprintVerifier;
    this.clientSettingsCache = clientSettingsCache;
    this.resources = resources;
  }

  /**
   * Each ClientInfo is looked up and then checked, and the pair passes on unchanged if every check
   * passes. An exception from the doOnNext action ends the whole stream as an error.
   */
  public Observable.Transformer<ClientInfo, Pair<ClientInfo, ClientSettings>> validateClientSettings() {
    return source -> source.flatMap(queryClientSettings)
        .doOnNext(validateClientSettings);
  }

  /**
   * Used only to build the help message in throwInvalidAppError.
   */
  private final Resources resources;

  /**
   * Compares whole strings, so a URI that only begins with a listed base does not match. An empty
   * list matches nothing.
   */
  private static boolean callbackUriInSettings(String webCallbackUri, ClientSettings settings) {
    for (String base : settings.commerce_api.web_callback_url_bases) {
      if (webCallbackUri.equals(base)) {
        return true;
      }
    }
    return false;
  }

  private static boolean packageInSettings(String packageName, ClientSettings settings) {
    List<ClientSettings.AndroidPackage> androidPackages = settings.commerce_api.android_packages;
    // A client with no package list allows no native app.
    if (androidPackages == null) return false;

    for (ClientSettings.AndroidPackage androidPackage : androidPackages) {
      if (packageName.equals(androidPackage.package_name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Curried pairing helper: pairWithFirst(info).call(settings) returns Pair(info, settings).
   */
  static <F, S> Func1<S, Pair<F, S>> pairWithFirst(final F first) {
    return second -> new Pair<>(first, second);
  }

  /**
   * Always throws with apiErrorResult. When exactly one fingerprint is computed for the caller's
   * package, the exception carries a help text filled with the error description, package name,
   * fingerprint and client ID. With zero fingerprints (including when computing them throws) or
   * with several, it carries no custom message.
   */
  private void throwInvalidAppError(ClientInfo clientInfo, ApiErrorResult apiErrorResult) {
    String packageName = clientInfo.packageName;
    List<String> fingerprints;
    try {
      fingerprints = fingerprintVerifier.computeAppFingerprints(packageName);
    } catch (ApiValidationException e) {
      fingerprints = Collections.emptyList();
    }

    if (fingerprints.size() == 1) {
      String fingerprint = fingerprints.get(0);

      String errorMessage = Phrase.from(resources, R.string.devplat_error_dev_portal_error_help)
          .put("error_description", resources.getString(apiErrorResult.errorDescriptionResourceId))
          .put("package_name", packageName)
          .put("fingerprint", fingerprint)
          .put("client_id", clientInfo.clientId)
          .format()
          .toString();
      throw new ApiValidationException(apiErrorResult, errorMessage);
    } else {
      throw new ApiValidationException(apiErrorResult);
    }
  }
}
