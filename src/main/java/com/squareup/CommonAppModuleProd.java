package com.squareup;

import com.squareup.connectivity.ConnectivityReleaseModule;
import com.squareup.server.precog.PrecogServiceReleaseModule;
import com.squareup.settings.server.FeatureFlagFeatures;
import com.squareup.settings.server.Features;

import dagger.Binds;
import dagger.Module;

/**
 * Dagger module that binds {@link Features} to {@link FeatureFlagFeatures} on top of the
 * production modules.
 */
@Module(includes = {
    CommonAppModuleProdWithoutServer.class,
    ConnectivityReleaseModule.class,
    ProductionServerModule.class,
    PrecogServiceReleaseModule.class,
})
public abstract class CommonAppModuleProd {

  // Production feature checks, including the URL-list flag read by UrlRedirectSetting, go through
  // FeatureFlagFeatures.
  @Binds abstract Features provideFeatures(FeatureFlagFeatures impl);
}
