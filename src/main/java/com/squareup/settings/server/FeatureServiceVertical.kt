package com.squareup.settings.server

/** The product line whose feature flags are asked for. */
sealed class FeatureServiceVertical {
  object ReaderSdk : FeatureServiceVertical()
}
