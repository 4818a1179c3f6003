/*
 * Holds params plus an unbuilt NohoActionBar config builder, and creates a NohoActionBarViewRef to
 * render them.
 */
package com.squareup.mosaic.components

import android.content.Context
import com.squareup.mosaic.core.StandardUiModel
import com.squareup.mosaic.core.ViewRef
import com.squareup.noho.NohoActionBar

public data class NohoActionBarUiModel<P : Any> @PublishedApi internal constructor(
  override val params: P,
  internal val configBuilder: NohoActionBar.Config.Builder
) : StandardUiModel<NohoActionBar, P>() {
  override fun createViewRef(context: Context): ViewRef<*, *> {
    return NohoActionBarViewRef(context)
  }
}
