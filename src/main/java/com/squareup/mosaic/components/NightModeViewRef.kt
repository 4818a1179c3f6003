/*
 * Shows a NightModeUiModel's single inner model in a view built from a night-mode context, handing
 * the Android view, update checks and saved state to the inner ViewRef. The first bind creates
 * that inner ref and later binds rebind it in place, so every other member needs a bind to have
 * happened first.
 */
package com.squareup.mosaic.components

import android.content.Context
import android.os.Parcelable
import android.view.View
import com.squareup.mosaic.core.ViewRef
import com.squareup.mosaic.core.castAndBind
import com.squareup.mosaic.core.toView
import com.squareup.noho.nightMode

public class NightModeViewRef(context: Context) : ViewRef<NightModeUiModel<*>, View>() {
  private var innerViewRef: ViewRef<*, *>? = null
  private val nightContext = context.nightMode()

  override val androidView: View
    get() = innerViewRef!!.androidView

  override fun canUpdateTo(
    currentModel: NightModeUiModel<*>,
    newModel: NightModeUiModel<*>
  ): Boolean {
    val innerModel = newModel.innerModel!!
    return innerViewRef!!.canAccept(innerModel)
  }

  override fun doBind(
    oldModel: NightModeUiModel<*>?,
    newModel: NightModeUiModel<*>
  ) {
    val innerModel = newModel.innerModel!!
    // Reuses the existing inner ref when there is one; otherwise builds one with nightContext.
    innerViewRef = innerViewRef?.apply { castAndBind(innerModel) } ?: innerModel.toView(nightContext)
  }

  override fun saveInstanceState(): Parcelable {
    return innerViewRef!!.saveInstanceState()
  }

  override fun restoreInstanceState(parcelable: Parcelable) {
    innerViewRef!!.restoreInstanceState(parcelable)
  }
}
