/*
 * Picks the default style attribute passed to NohoLabel's superclass: the styleAttr of the type
 * named by sqLabelType if it is set, otherwise the given defStyleAttr.
 */
@file:JvmName("NohoLabelKt")

package com.squareup.noho

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.squareup.sdk.reader.api.R
import com.squareup.util.getEnum

@AttrRes
internal fun defStyleFromLabelType(
  context: Context,
  attrs: AttributeSet?,
  @AttrRes defStyleAttr: Int,
  @StyleRes defStyleRes: Int
): Int {
  // Looks up sqLabelType through the sqLabelStyle theme attribute, not the defStyleAttr that was
  // passed in.
  val a = context.obtainStyledAttributes(
      attrs, R.styleable.NohoLabel, R.attr.sqLabelStyle, defStyleRes
  )
  val type = try {
    a.getEnum(R.styleable.NohoLabel_sqLabelType, NohoLabel.Type.values(), null)
  } finally {
    a.recycle()
  }
  return type?.styleAttr ?: defStyleAttr
}
