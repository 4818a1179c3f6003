package com.squareup.util

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes
import com.squareup.phrase.Phrase

/** The app's resources, behind an interface so code that only reads them can be tested without them. */
interface Res {
  fun getString(@StringRes id: Int): String

  /** The string resource [id] with its styling. */
  fun getText(@StringRes id: Int): CharSequence

  /** A [Phrase] of the string resource [id], for its `{key}` placeholders. */
  fun phrase(@StringRes id: Int): Phrase

  fun getInteger(@IntegerRes id: Int): Int

  fun getDimensionPixelSize(@DimenRes id: Int): Int

  fun getDrawable(@DrawableRes id: Int): Drawable

  fun getColor(@ColorRes id: Int): Int

  /** A color, or a color selector by state. */
  fun getColorStateList(@ColorRes id: Int): ColorStateList

  fun getStringArray(@ArrayRes id: Int): Array<String>

  class RealRes(private val resources: Resources) : Res {
    override fun getString(id: Int): String = resources.getString(id)

    override fun getText(id: Int): CharSequence = resources.getText(id)

    override fun phrase(id: Int): Phrase = Phrase.from(resources, id)

    override fun getInteger(id: Int): Int = resources.getInteger(id)

    override fun getDimensionPixelSize(id: Int): Int = resources.getDimensionPixelSize(id)

    @Suppress("DEPRECATION")
    override fun getDrawable(id: Int): Drawable = resources.getDrawable(id)

    @Suppress("DEPRECATION")
    override fun getColor(id: Int): Int = resources.getColor(id)

    @Suppress("DEPRECATION")
    override fun getColorStateList(id: Int): ColorStateList = resources.getColorStateList(id)

    override fun getStringArray(id: Int): Array<String> = resources.getStringArray(id)
  }
}
