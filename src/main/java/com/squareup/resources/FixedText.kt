package com.squareup.resources

import android.content.Context
import kotlinx.android.parcel.Parcelize

/**
 * Always evaluate to a constant text value, even when a context is provided.
 *
 * @param value the text to return when we want to get a [String].
 */
@Parcelize
data class FixedText<T : CharSequence>(
  val value: T
) : TextModel<T> {
  /**
   * The context is ignored; the same value is returned on every call.
   */
  override fun evaluate(context: Context): T = value
}
