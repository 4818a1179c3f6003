/*
 * Factory binds the device RxSharedPreferences. Each instance derives its key prefix from the
 * vertical and reads flags as a plain value, a Single or a change stream.
 */
package com.squareup.settings.server

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.squareup.settings.DeviceSettings
import com.squareup.settings.server.Features.Feature
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject

/**
 * The feature flags of one product line as this device keeps them, in the device preferences under
 * `feature-flag.<vertical>.<FEATURE>`: a flag never set is off.
 */
class DeviceFeatureFlagFeatures(
  vertical: FeatureServiceVertical,
  private val preferences: RxSharedPreferences
) : FeatureFlagFeatures() {
  /**
   * The runtime class's simple name is used, so a vertical of class X and feature FOO give the key
   * "feature-flag.X.FOO".
   */
  private val prefix = "feature-flag." + vertical.javaClass.simpleName + "."

  private fun flag(feature: Feature): Preference<Boolean> =
    preferences.getBoolean(prefix + feature.name, false)

  override fun isEnabled(feature: Feature): Boolean = flag(feature).get()

  override fun enabled(feature: Feature): Single<Boolean> = Single.fromCallable { isEnabled(feature) }

  /**
   * asObservable emits the current value on subscription and again on each change of the key;
   * distinctUntilChanged drops repeated values.
   */
  override fun featureEnabled(feature: Feature): Observable<Boolean> =
    flag(feature).asObservable().distinctUntilChanged()

  class Factory @Inject constructor(
    @DeviceSettings private val preferences: RxSharedPreferences
  ) : FeatureFlagFeatures.Factory {
    override fun create(vertical: FeatureServiceVertical): FeatureFlagFeatures =
      DeviceFeatureFlagFeatures(vertical, preferences)
  }
}
