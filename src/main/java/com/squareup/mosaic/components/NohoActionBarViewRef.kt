/*
 * Creates a plain NohoActionBar and, on every bind, builds a new config from the model's builder
 * and assigns it, without comparing against the old model.
 */
package com.squareup.mosaic.components

import android.content.Context
import com.squareup.mosaic.core.StandardViewRef
import com.squareup.noho.NohoActionBar

public class NohoActionBarViewRef(
  context: Context
) : StandardViewRef<NohoActionBarUiModel<*>, NohoActionBar>(context) {

  override fun createView(context: Context, model: NohoActionBarUiModel<*>): NohoActionBar {
    return NohoActionBar(context, null)
  }

  override fun doBind(
    oldModel: NohoActionBarUiModel<*>?,
    newModel: NohoActionBarUiModel<*>
  ) {
    super.doBind(oldModel, newModel)
    androidView.config = newModel.configBuilder.build()
  }
}
