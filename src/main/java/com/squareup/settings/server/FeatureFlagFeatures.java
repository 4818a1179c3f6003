package com.squareup.settings.server;

/** {@link Features} answered from the feature flags of one product line. */
public abstract class FeatureFlagFeatures implements Features {
  public interface Factory {
    FeatureFlagFeatures create(FeatureServiceVertical vertical);
  }
}
