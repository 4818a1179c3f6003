/*
 * Display text is either a string resource id or a fixed CharSequence, resolved against Resources.
 * evaluate(Context) meets the TextModel contract by passing the context's resources to getString.
 * Both variants are Parcelable data classes that check their input when they are built, so a bad
 * value fails at construction.
 */
package com.squareup.util

import android.content.Context
import android.content.res.Resources
import androidx.annotation.StringRes
import com.squareup.resources.TextModel
import kotlinx.android.parcel.Parcelize

/**
 * A wrapper to represent a [String], which may come from string resources, or may be
 * provided directly.
 */
@Deprecated(
  message = "Use com.squareup.resources",
  replaceWith = ReplaceWith(
      "TextModel",
      "com.squareup.resources.TextModel"
  )
)
sealed class ViewString : TextModel<CharSequence> {

  abstract fun getString(res: Resources): CharSequence

  final override fun evaluate(context: Context): CharSequence = getString(context.resources)

  @Parcelize
  @Deprecated(
      message = "Use com.squareup.resources instead.",
      replaceWith = ReplaceWith("ResourceString", "com.squareup.resources.ResourceString")
  )
  data class ResourceString(
    @StringRes val resId: Int
  ) : ViewString() {
    init {
      // An id that fails isResourceValid throws IllegalArgumentException here, at construction,
      // rather than at lookup.
      require(isResourceValid(resId)) { "A valid string resource is required." }
    }

    override fun getString(res: Resources): CharSequence = res.getString(resId)
  }

  @Parcelize
  @Deprecated(
      message = "Use com.squareup.resources instead.",
      replaceWith = ReplaceWith("FixedString", "com.squareup.resources.FixedString")
  )
  data class TextString(
    val text: CharSequence
  ) : ViewString() {
    init {
      // Empty or whitespace-only text throws IllegalArgumentException.
      require(text.isNotBlank()) { "A non-blank string is required." }
    }

    /**
     * The resources are ignored, and the stored text is returned as it is.
     */
    override fun getString(res: Resources): CharSequence = text
  }
}
