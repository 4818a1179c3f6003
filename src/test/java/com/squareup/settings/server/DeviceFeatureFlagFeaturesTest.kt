/*
 * Drives DeviceFeatureFlagFeatures through RxSharedPreferences on one Robolectric preferences
 * file. The flag's preference is written directly, then checked through both the live stream and
 * freshly built instances.
 */
package com.squareup.settings.server

import android.content.Context
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.squareup.settings.server.Features.Feature.USE_API_URL_LIST
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SDK's feature flags: off until the device preferences turn one on, and kept across a restart. */
@RunWith(RobolectricTestRunner::class)
class DeviceFeatureFlagFeaturesTest {
  private val prefs = RuntimeEnvironment.getApplication()
      .getSharedPreferences("global-preferences", Context.MODE_PRIVATE)

  /**
   * Each call builds a new instance over the same preferences, so a later call reads only what was
   * stored, as after a restart.
   */
  private fun features() =
    DeviceFeatureFlagFeatures.Factory(RxSharedPreferences.create(prefs)).create(FeatureServiceVertical.ReaderSdk)

  @Test fun aFlagIsOffUntilSetAndStaysOnAfterARestart() {
    val features = features()
    assertFalse(features.isEnabled(USE_API_URL_LIST))
    val changes = features.featureEnabled(USE_API_URL_LIST).test()

    // The flag is the boolean stored under feature-flag, the vertical name and the feature name,
    // joined by dots.
    prefs.edit().putBoolean("feature-flag.ReaderSdk.USE_API_URL_LIST", true).commit()

    // The stream gives the current false on subscribe and then true after the commit.
    changes.assertValues(false, true)
    assertTrue(features().isEnabled(USE_API_URL_LIST))
    assertTrue(features().enabled(USE_API_URL_LIST).blockingGet())
  }
}
