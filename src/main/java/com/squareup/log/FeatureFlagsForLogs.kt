package com.squareup.log

import com.squareup.settings.server.Features
import com.squareup.user.MaybeUserId
import com.squareup.util.isBlank
import javax.inject.Inject
import javax.inject.Provider

/**
 * Formats the feature flags for logs.
 */
class FeatureFlagsForLogs @Inject constructor(
  @MaybeUserId private val userId: Provider<String>,
  private val features: Features
) {

  /**
   * Pass a [StringBuilder] with an initialized capacity to decrease the need for resizing the string
   *
   * Returns just enabled features in a comma separated list of flags
   */
  @JvmOverloads fun enabledFeatures(stringBuilder: StringBuilder? = null): StringBuilder =
    featuresList(true, stringBuilder)

  /**
   * Pass a [StringBuilder] with an initialized capacity to decrease the need for resizing the string
   *
   * Returns enabled and disabled features
   */
  @JvmOverloads fun allFeatures(stringBuilder: StringBuilder? = null): StringBuilder =
    featuresList(false, stringBuilder)

  private fun featuresList(
    abbreviated: Boolean,
    stringBuilder: StringBuilder?
  ): StringBuilder =
    when {
      // With no user id this returns a new empty builder, and any builder passed in is ignored and
      // left unchanged.
      isBlank(userId.get()) -> StringBuilder("")
      abbreviated -> abbreviatedFeaturesList(stringBuilder)
      else -> completeFeaturesList(stringBuilder)
    }

  private fun abbreviatedFeaturesList(stringBuilder: StringBuilder?): StringBuilder = (stringBuilder
      ?: StringBuilder()).apply {
    // Appends after whatever the caller's builder already holds, with no separator before it;
    // flags A and B give "A,B".
    append(enabledFeatures().joinToString(",") { it.name })
  }

  private fun completeFeaturesList(stringBuilder: StringBuilder?): StringBuilder = (stringBuilder
      ?: StringBuilder()).apply {
    // Each entry starts with a newline, so the output begins with one, e.g. "\nA: enabled\nB:
    // disabled".
    Features.Feature.values()
        .forEach {
          append("\n")
          append(it.getName())
          append(": ")
          append(
              when {
                features.isEnabled(it) -> "enabled"
                else -> "disabled"
              }
          )
        }
  }

  /**
   * Keeps the declaration order of Features.Feature.values().
   */
  private fun enabledFeatures(): List<Features.Feature> = Features.Feature.values().filter(features::isEnabled)
}
