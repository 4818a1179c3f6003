package com.squareup.resources

import android.content.Context
import androidx.annotation.DimenRes
import kotlinx.android.parcel.Parcelize

/**
 * Always evaluate to a constant dimension coming from the resources.
 *
 * @param id the dimension resource to extract the dimension from.
 */
@Parcelize
data class ResourceDimen(@DimenRes val id: Int) : DimenModel {
  /**
   * Offset truncates, size rounds and keeps nonzero values at least one pixel, and the float is
   * unrounded.
   */
  override fun toOffset(context: Context): Int = context.resources.getDimensionPixelOffset(id)
  override fun toSize(context: Context): Int = context.resources.getDimensionPixelSize(id)
  override fun toFloat(context: Context): Float = context.resources.getDimension(id)
}
