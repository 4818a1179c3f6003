/*
 * Models a glass spinner that is either hidden or shown with a debounce flag and a text resource.
 * The factory methods are the Java-friendly way to build these states.
 */
package com.squareup.register.widgets

import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting

internal sealed class GlassSpinnerState {

  @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
  internal object Hide : GlassSpinnerState()

  @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
  internal data class Show(val debounced: Boolean, @StringRes val textId: Int) : GlassSpinnerState()

  companion object Factory {
    @JvmStatic
    @JvmOverloads
    fun showNonDebouncedSpinner(show: Boolean, @StringRes textId: Int = -1): GlassSpinnerState =
      if (show) Show(debounced = false, textId = textId) else hideSpinner()

    @JvmStatic
    @JvmOverloads
    fun showDebouncedSpinner(show: Boolean, @StringRes textId: Int = -1): GlassSpinnerState =
      if (show) Show(debounced = true, textId = textId) else hideSpinner()

    @JvmStatic
    fun hideSpinner(): GlassSpinnerState = Hide
  }
}
