package com.squareup;

import com.squareup.http.RealDeviceInformationModule;
import com.squareup.http.useragent.UserAgent;
import com.squareup.http.useragent.UserAgentProvider;

import dagger.Module;
import dagger.Provides;

/**
 * The app's HTTP user agent ({@code @UserAgent String}), which every graph shares: the
 * {@link UserAgentProvider}'s string, built once. The graph names its own {@code @UserAgentId}
 * and bucket bin.
 */
@Module(includes = RealDeviceInformationModule.class)
public abstract class CommonUserAgentModule {
  @Provides @UserAgent static String provideUserAgent(UserAgentProvider userAgentProvider) {
    return userAgentProvider.getUserAgentString();
  }
}
