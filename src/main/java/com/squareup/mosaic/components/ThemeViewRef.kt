/*
 * Wraps another view ref so that its view is built in a context carrying the model's theme. The
 * first bind creates the themed context and the inner ref. Later binds rebind the inner ref, and
 * canUpdateTo refuses any change of theme. The other members delegate to the inner ref, so they
 * need a prior bind.
 */
package com.squareup.mosaic.components

import android.content.Context
import android.os.Parcelable
import android.view.ContextThemeWrapper
import android.view.View
import com.squareup.mosaic.core.UiModel
import com.squareup.mosaic.core.ViewRef
import com.squareup.mosaic.core.castAndBind
import com.squareup.mosaic.core.toView

/**
 * Shows the inner model of a [ThemeUiModel] in a context wrapped with the model's theme.
 */
class ThemeViewRef(
  val originalContext: Context
) : ViewRef<ThemeUiModel<*>, View>() {
  private var innerViewRef: ViewRef<*, *>? = null
  private var themedContext: Context? = null

  override val androidView: View
    get() = innerViewRef!!.androidView

  override fun canUpdateTo(
    currentModel: ThemeUiModel<*>,
    newModel: ThemeUiModel<*>
  ): Boolean {
    if (currentModel.themeId == newModel.themeId) {
      return innerViewRef!!.canAccept(newModel.innerModel!!)
    }
    return false
  }

  override fun doBind(
    oldModel: ThemeUiModel<*>?,
    newModel: ThemeUiModel<*>
  ) {
    // The themed context is built once from the first model's theme and then reused, which holds
    // because canUpdateTo rejects theme changes.
    val themedContext = (this.themedContext ?: ContextThemeWrapper(originalContext, newModel.themeId)
        .also { this.themedContext = it })
    val innerModel = newModel.innerModel!!

    // Rebinds the existing inner ref, or else builds a new one in the themed context.
    @Suppress("UNCHECKED_CAST")
    innerViewRef = innerViewRef?.apply { castAndBind(innerModel) }
        ?: (innerModel as UiModel<Any?>).toView(themedContext)
  }

  override fun saveInstanceState(): Parcelable = innerViewRef!!.saveInstanceState()

  override fun restoreInstanceState(parcelable: Parcelable) {
    innerViewRef!!.restoreInstanceState(parcelable)
  }
}
