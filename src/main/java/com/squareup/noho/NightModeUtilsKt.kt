@file:JvmName("NightModeUtilsKt")

package com.squareup.noho

import android.content.Context
import android.content.res.Configuration
import android.view.ContextThemeWrapper
import android.view.View

import androidx.annotation.LayoutRes

import com.squareup.sdk.reader.api.R

/** Creates a context whose configuration specifies night mode. */
fun Context.nightMode(): Context {
  // Only uiMode is set, so the other fields stay undefined and are taken from the base context.
  val configuration = Configuration().apply { uiMode = Configuration.UI_MODE_NIGHT_YES }
  return createConfigurationContext(configuration)
}

/**
 * Wraps this context in the Noho theme with a configuration specifying night mode.
 */
fun Context.nohoNightMode(): Context {
  // Wrapped in the Noho theme so its attributes resolve in the night configuration.
  val fromResources = ContextThemeWrapper(this, R.style.Theme_Noho)
  val configuration = Configuration().apply { uiMode = Configuration.UI_MODE_NIGHT_YES }
  // Must run before the wrapper's resources or theme are first used, or it throws.
  fromResources.applyOverrideConfiguration(configuration)
  return fromResources
}

/** Inflates a view in night mode with the Noho theme. */
fun View.inflateViewInNightMode(@LayoutRes layoutId: Int): View {
  // No parent is passed, so the root's layout parameters are not applied.
  return View.inflate(context.nohoNightMode(), layoutId, null)
}
