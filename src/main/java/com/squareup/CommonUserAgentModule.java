package com.squareup;

/**
 * The app's HTTP user agent ({@code @UserAgent String}), which every graph shares. Its binding
 * reads {@code http.useragent.UserAgentProvider.getUserAgentString()}; that provider stays
 * parked (it lacks UserAgentBuilder, DeviceInformation, UserAgentId, ReaderSdkBucketBinIdProvider
 * and EnvironmentDiscovery), so the module binds nothing yet.
 */
@dagger.Module
public abstract class CommonUserAgentModule {
}
