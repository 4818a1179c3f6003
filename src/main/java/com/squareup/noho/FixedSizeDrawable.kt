/*
 * Draws a delegate at its intrinsic size, centred within whatever bounds it is given, instead of
 * stretching it. It can wrap an existing drawable or be inflated from XML, where the
 * android:drawable attribute of NohoFixedSizeDrawable names a resource loaded through
 * getCustomDrawable.
 */
package com.squareup.noho

import android.content.res.Resources
import android.content.res.Resources.Theme
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import com.squareup.sdk.reader.api.R
import org.xmlpull.v1.XmlPullParser

internal class FixedSizeDrawable() : DrawableWrapper() {
  constructor(delegate: Drawable) : this() {
    this.delegate = delegate
  }

  override fun inflate(
    resources: Resources,
    parser: XmlPullParser,
    attrs: AttributeSet,
    themeNullable: Theme?
  ) {
    // Without a theme, a new empty theme from these resources is used for attribute lookup.
    val theme = themeNullable ?: resources.newTheme()
    val obtain =
      theme.obtainStyledAttributes(attrs, R.styleable.NohoFixedSizeDrawable, 0, 0)
    try {
      @DrawableRes val id =
        obtain.getResourceId(R.styleable.NohoFixedSizeDrawable_android_drawable, 0)
      // Custom drawable classes are loaded through the class loader of the TypedArray's runtime
      // class.
      val loader = obtain::class.java.classLoader!!
      delegate = resources.getCustomDrawable(loader, id, theme)
    } finally {
      obtain.recycle()
    }
  }

  override fun setBounds(
    left: Int,
    top: Int,
    right: Int,
    bottom: Int
  ) {
    // super stretches the delegate to the full bounds; the setBounds call below replaces that. For
    // example, bounds 0..100 wide and an intrinsic width of 40 give a left of 30 and a right of
    // 70.
    super.setBounds(left, top, right, bottom)
    val destLeft = bounds.left + (bounds.width() - delegate.intrinsicWidth) / 2
    val destTop = bounds.top + (bounds.height() - delegate.intrinsicHeight) / 2
    delegate.setBounds(
        /* left = */destLeft,
        /* top  = */destTop,
        /* right  = */destLeft + delegate.intrinsicWidth,
        /* bottom = */destTop + delegate.intrinsicHeight
    )
  }

}
