package com.squareup.sdk.reader.http;

import com.squareup.http.useragent.ReaderSdkBucketBinIdProvider;
import com.squareup.http.useragent.UserAgentId;
import com.squareup.settings.InstallationId;

import dagger.Module;
import dagger.Provides;

import javax.inject.Provider;

/** The user agent bindings of the Reader SDK: its name, and the bucket bin of this install. */
@Module
public abstract class ReaderSdkUserAgentModule {
  /** Installs fall in one of this many bins, by their installation id. */
  static final int BUCKET_BINS = 100;

  @Provides @UserAgentId static String provideUserAgentId() {
    return "ReaderSdk";
  }

  @Provides static ReaderSdkBucketBinIdProvider provideBucketBinIdProvider(
      @InstallationId Provider<String> installationId) {
    return () -> Integer.toString(Math.floorMod(installationId.get().hashCode(), BUCKET_BINS));
  }
}
