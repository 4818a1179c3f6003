package com.squareup.resources

import android.content.Context
import android.os.Parcelable

/**
 * Data model definition of a dimension that needs to be evaluated at some context.
 */
interface DimenModel : Parcelable {
  /** @see Resources.getDimensionPixelOffset */
  fun toOffset(context: Context): Int

  /** @see Resources.getDimensionPixelSize */
  fun toSize(context: Context): Int

  /** @see Resources.getDimension */
  fun toFloat(context: Context): Float
}
