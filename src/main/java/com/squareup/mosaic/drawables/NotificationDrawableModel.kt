package com.squareup.mosaic.drawables

import android.content.Context

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes

import com.squareup.mosaic.core.DrawableModel
import com.squareup.mosaic.core.DrawableRef
import com.squareup.sdk.reader.api.R

/**
 * A [DrawableModel] that can render a [NotificationDrawable].
 *
 * Users should not create instances of this class directly but rather use the [notification]
 * builder.
 *
 * @see NotificationDrawableRef
 */
data class NotificationDrawableModel @PublishedApi internal constructor(
  @AttrRes var defStyleAttr: Int = 0,
  @StyleRes var defStyleRes: Int = R.style.Widget_Noho_Notification,
  @DrawableRes var baseDrawableId: Int = 0,
  var text: String? = null
) : DrawableModel() {

  /**
   * Each call returns a new, unbound ref. Its drawable is only built once the ref is first bound.
   */
  override fun createDrawableRef(context: Context): DrawableRef<*, *> {
    return NotificationDrawableRef(context)
  }
}
