/*
 * Builds SingleImagePicasso instances that share one memory cache but each get their own disk
 * cache directory, downloader and stored override preference, all keyed by the cache name passed
 * to create. The disk caches live under a merchant-images folder inside the injected cache
 * directory, and downloaders come from a pluggable DownloaderFactory.
 */
package com.squareup.merchantimages;

import android.app.Application;
import android.content.Context;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.settings.LoggedInSettings;
import com.squareup.util.Preconditions;

import java.io.File;

import javax.inject.Inject;

import shadow.com.google.gson.Gson;
import shadow.com.jakewharton.picasso.OkHttp3Downloader;
import shadow.com.squareup.picasso.Cache;
import shadow.com.squareup.picasso.Downloader;
import shadow.com.squareup.picasso.Picasso;
import shadow.com.squareup.picasso.pollexor.EnsureThumborRequestTransformer;

public class SingleImagePicassoFactory {
  private static final String LOCAL_SETTING_KEY_PREFIX = "single-image-picasso-";
  private final Context context;
  private final Cache memoryCache;
  private final File cacheDir;
  private final RxSharedPreferences preferences;
  private final Gson gson;
  private final ConnectivityMonitor connectivityMonitor;
  private final Picasso.RequestTransformer requestTransformer;
  private final DownloaderFactory downloaderFactory;

  @Inject public SingleImagePicassoFactory(Application context, Cache memoryCache,
      @com.squareup.util.Cache File cacheDir, @LoggedInSettings RxSharedPreferences preferences,
      Gson gson, ConnectivityMonitor connectivityMonitor, EnsureThumborRequestTransformer requestTransformer,
      DownloaderFactory downloaderFactory) {
    this.context = context;
    this.memoryCache = memoryCache;
    this.cacheDir = new File(cacheDir, "merchant-images");
    this.preferences = preferences;
    this.gson = gson;
    this.connectivityMonitor = connectivityMonitor;
    this.requestTransformer = requestTransformer;
    this.downloaderFactory = downloaderFactory;
  }

  public SingleImagePicasso create(String cacheName) {
    Preconditions.nonBlank(cacheName, "cacheName");

    // Example: the cache name feature gives <cacheDir>/merchant-images/feature and the preference
    // key single-image-picasso-feature; two calls with the same name share both.
    File cacheDir = new File(this.cacheDir, cacheName);
    Downloader downloader =
        downloaderFactory.createDownloader(cacheDir, SingleImagePicasso.CACHE_SIZE_BYTES);

    // A missing preference falls back to UriOverride.DEFAULT, which has no last seen URI and no
    // override.
    Preference<SingleImagePicasso.UriOverride> storedPref =
        preferences.getObject(LOCAL_SETTING_KEY_PREFIX + cacheName,
            SingleImagePicasso.UriOverride.DEFAULT,
            new SingleImagePicasso.UriOverride.Converter(gson));
    // memoryCache is the one injected instance, so decoded images are shared across every
    // SingleImagePicasso this factory builds.
    Picasso.Builder picassoBuilder = new Picasso.Builder(context)
        .memoryCache(memoryCache)
        .downloader(downloader)
        .indicatorsEnabled(false);
    return new SingleImagePicasso(picassoBuilder, storedPref, connectivityMonitor, requestTransformer);
  }

  /**
   * Supplies the disk-backed Downloader for a directory and size limit; OkHttp3DownloaderFactory
   * is the implementation here, passing both values straight through to OkHttp3Downloader.
   */
  public interface DownloaderFactory {
    Downloader createDownloader(File cacheDir, long sizeInBytes);
  }

  public static final class OkHttp3DownloaderFactory implements DownloaderFactory {
    @Inject public OkHttp3DownloaderFactory() {
    }

    @Override public Downloader createDownloader(File cacheDir, long sizeInBytes) {
      return new OkHttp3Downloader(cacheDir, sizeInBytes);
    }
  }
}
