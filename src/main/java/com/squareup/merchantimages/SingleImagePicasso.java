/*
 * Wraps one Picasso whose every request URI first passes through UriOverrider, which may swap it
 * for a stored override, and then through the supplied request transformer. The override state
 * lives in a Preference holding the last seen URI and an optional override, so it persists across
 * instances built on the same preference. load also forces offline-only fetching whenever the
 * ConnectivityMonitor reports no connection.
 */
package com.squareup.merchantimages;

import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.f2prateek.rx.preferences2.Preference;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.util.Objects;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;

import shadow.com.google.gson.Gson;
import shadow.com.squareup.picasso.NetworkPolicy;
import shadow.com.squareup.picasso.Picasso;
import shadow.com.squareup.picasso.Request;
import shadow.com.squareup.picasso.RequestCreator;

/**
 * Provides a Picasso for loading a single image URI, with an optional stored override of that
 * URI.
 *
 * @see SingleImagePicassoFactory#create(String)
 */
public class SingleImagePicasso {
  /**
   * 5 MiB, that is 5,242,880 bytes; SingleImagePicassoFactory passes it as the disk cache size of
   * each downloader it creates.
   */
  static final long CACHE_SIZE_BYTES = 5 * 1024 * 1024;

  private final Picasso picasso;
  private final UriOverrider uriOverrider;
  private final ConnectivityMonitor connectivityMonitor;

  SingleImagePicasso(Picasso.Builder builder,
      Preference<UriOverride> storedPref,
      ConnectivityMonitor connectivityMonitor,
      Picasso.RequestTransformer tortoiseHttp) {
    uriOverrider = new UriOverrider(storedPref, tortoiseHttp);
    picasso = builder
        .requestTransformer(uriOverrider)
        .build();

    this.connectivityMonitor = connectivityMonitor;
  }

  void shutdown() {
    picasso.shutdown();
  }

  void cancelRequest(ImageView imageView) {
    picasso.cancelRequest(imageView);
  }

  public RequestCreator load(String uri) {
    RequestCreator requestCreator = picasso.load(uri);
    if (!isConnectedToInternet()) {
      // The offline policy makes Picasso answer only from its caches instead of attempting a
      // network fetch.
      requestCreator = requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
    }
    return requestCreator;
  }

  private boolean isConnectedToInternet() {
    return connectivityMonitor.isConnected();
  }

  public void setOverride(String uri) {
    // The check runs here, before the override is written into the stored preference.
    Preconditions.nonBlank(uri, "uri");
    uriOverrider.setOverride(uri);
  }

  @VisibleForTesting static class UriOverrider implements Picasso.RequestTransformer {
    private final Preference<UriOverride> override;
    private final Picasso.RequestTransformer requestTransformer;

    UriOverrider(Preference<UriOverride> override, Picasso.RequestTransformer requestTransformer) {
      this.override = override;
      this.requestTransformer = requestTransformer;
    }

    public void setOverride(@Nullable String localGifUri) {
      // Keeps lastSeenUri, so the override applies only to that URI; while no request has been
      // seen the stored lastSeenUri is null, and the next request of any URI clears the override.
      override.set(override.get().withOverride(localGifUri));
    }

    @Override public Request transformRequest(Request request) {
      final String transformedUriString = transformRequestUri(request.uri.toString());
      // The override is resolved first and built into a copy of the request, which is then handed
      // to the wrapped transformer.
      Request requestSansOverrideTransformation = request
          .buildUpon()
          .setUri(Uri.parse(transformedUriString))
          .build();
      return requestTransformer.transformRequest(requestSansOverrideTransformation);
    }

    @VisibleForTesting String transformRequestUri(String originalUriString) {
      UriOverride uriOverride = override.get();
      // Worked case: stored (a, file:x). A request for a returns file:x. A request for b stores
      // (b, null) and returns b, which also drops the override, so a later request for a returns
      // a.
      if (!Objects.equal(originalUriString, uriOverride.lastSeenUri)) {
        UriOverride newUri = new UriOverride(originalUriString, null);
        override.set(newUri);
      } else if (!Strings.isEmpty(uriOverride.override)) {
        return uriOverride.override;
      }
      return originalUriString;
    }
  }

  /**
   * Immutable class used to track the most recently seen uri and determine if it has changed over
   * time.
   */
  static class UriOverride {
    final String lastSeenUri;
    final String override;
    static final UriOverride DEFAULT = new UriOverride();

    UriOverride() {
      this(null, null);
    }

    UriOverride(String lastSeenUri, String override) {
      this.lastSeenUri = lastSeenUri;
      this.override = override;
    }

    UriOverride withOverride(String override) {
      return new UriOverride(
          this.lastSeenUri,
          override);
    }

    static final class Converter implements Preference.Converter<UriOverride> {
      private final Gson gson;

      Converter(Gson gson) {
        this.gson = gson;
      }

      /**
       * Gson round-trips the two string fields as JSON for storage in the preference.
       */
      @NonNull @Override public UriOverride deserialize(@NonNull String serialized) {
        return gson.fromJson(serialized, UriOverride.class);
      }

      @NonNull @Override public String serialize(@NonNull UriOverride value) {
        return gson.toJson(value);
      }
    }
  }
}
